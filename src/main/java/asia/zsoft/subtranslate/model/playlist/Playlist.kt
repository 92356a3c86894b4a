/*
 * Holds one playlist: its id, item count details and descriptive snippet.
 */
package asia.zsoft.subtranslate.model.playlist

data class Playlist(
    val contentDetails: PlaylistContentDetails,
    val id: String,
    val snippet: PlaylistSnippet
)
