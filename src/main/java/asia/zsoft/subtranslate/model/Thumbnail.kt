package asia.zsoft.subtranslate.model

/**
 * Thumbnail
 *
 * @see <a href="https://developers.google.com/youtube/v3/docs/playlists#snippet.thumbnails">https://developers.google.com/youtube/v3/docs/playlists#snippet.thumbnails</a>
 */

data class Thumbnail (
        val url: String = "",
        val width: Int = 0,
        val height:Int = 0
)
