/*
 * Wraps one page of caption cues together with the paging fields that BaseListResponse requires.
 */
package asia.zsoft.subtranslate.model.caption

import asia.zsoft.subtranslate.model.BaseListResponse
import asia.zsoft.subtranslate.model.enums.ListResponseKind

/**
 * The token here is non-null, unlike Caption's nullable cue list.
 */
data class CaptionItemListResponse(
    override val kind: ListResponseKind,
    override val totalResults: Int,
    override val resultsPerPage: Int,
    override val nextPageToken: String,
    val items: List<CaptionItem>
): BaseListResponse
