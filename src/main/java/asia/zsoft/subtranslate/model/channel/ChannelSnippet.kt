/*
 * Carries a channel's descriptive text and thumbnails; publishedAt stays a string rather than a
 * parsed date.
 */
package asia.zsoft.subtranslate.model.channel

import asia.zsoft.subtranslate.model.ThumbnailDetails

data class ChannelSnippet(
    val country: String,
    val customUrl: String,
    val defaultLanguage: String,
    val description: String,
    val publishedAt: String,
    val thumbnails: ThumbnailDetails,
    val title: String
)
