/*
 * Immutable descriptive data for a playlist: owning channel, text fields, tags and thumbnails;
 * publishedAt stays a raw String and is not parsed here.
 */
package asia.zsoft.subtranslate.model.playlist

import asia.zsoft.subtranslate.model.ThumbnailDetails

data class PlaylistSnippet(
    val channelId: String,
    val channelTitle: String,
    val defaultLanguage: String,
    val description: String,
    val publishedAt: String,
    val tags: List<String>,
    val thumbnails: ThumbnailDetails,
    val title: String
)
