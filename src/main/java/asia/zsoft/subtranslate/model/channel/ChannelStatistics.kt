/*
 * Keeps every count as a string, so callers must parse before doing arithmetic.
 */
package asia.zsoft.subtranslate.model.channel

data class ChannelStatistics(
    val commentCount: String,
    val hiddenSubscriberCount: Boolean,
    val subscriberCount: String,
    val videoCount: String,
    val viewCount: String
)
