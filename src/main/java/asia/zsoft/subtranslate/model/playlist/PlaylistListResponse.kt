/*
 * Carries one page of Playlist items plus the kind, result counts and next-page token overridden
 * from BaseListResponse; the token is a non-null String.
 */
package asia.zsoft.subtranslate.model.playlist

import asia.zsoft.subtranslate.model.BaseListResponse
import asia.zsoft.subtranslate.model.enums.ListResponseKind

data class PlaylistListResponse(
        override val kind: ListResponseKind,
        override val totalResults: Int,
        override val resultsPerPage: Int,
        override val nextPageToken: String,
        val items: List<Playlist>
): BaseListResponse
