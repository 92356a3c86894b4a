/*
 * Immutable holder for a playlist's item count, stored as a non-null Int.
 */
package asia.zsoft.subtranslate.model.playlist

data class PlaylistContentDetails(
    val itemCount: Int
)
