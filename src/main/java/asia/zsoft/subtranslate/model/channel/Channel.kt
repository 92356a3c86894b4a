/*
 * Groups a channel's id with its descriptive snippet and its statistics.
 */
package asia.zsoft.subtranslate.model.channel

data class Channel(
    val id: String,
    val snippet: ChannelSnippet,
    val statistics: ChannelStatistics
)
