/*
 * Wraps one page of caption tracks, each a Caption, with the paging fields from BaseListResponse.
 */
package asia.zsoft.subtranslate.model.caption

import asia.zsoft.subtranslate.model.BaseListResponse
import asia.zsoft.subtranslate.model.enums.ListResponseKind

/**
 * The items list is non-null, though each Caption's own cues may be null.
 */
data class CaptionListResponse(
    override val kind: ListResponseKind,
    override val totalResults: Int,
    override val resultsPerPage: Int,
    override val nextPageToken: String,
    val items: List<Caption>
): BaseListResponse
