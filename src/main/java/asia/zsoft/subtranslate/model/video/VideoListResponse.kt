/*
 * Holds one page of full video records, along with the paging fields that BaseListResponse
 * requires.
 */
package asia.zsoft.subtranslate.model.video

import asia.zsoft.subtranslate.model.BaseListResponse
import asia.zsoft.subtranslate.model.enums.ListResponseKind

/**
 * Unlike SearchListResponse, its items are complete Video objects.
 */
data class VideoListResponse(override val kind: ListResponseKind,
                             override val totalResults: Int,
                             override val resultsPerPage: Int,
                             override val nextPageToken: String,
                             val items: List<Video>)
    : BaseListResponse
