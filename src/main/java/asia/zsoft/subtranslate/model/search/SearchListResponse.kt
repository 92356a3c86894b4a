/*
 * Holds one page of search results, pairing the paging fields that BaseListResponse requires with
 * the matched items.
 */
package asia.zsoft.subtranslate.model.search

import asia.zsoft.subtranslate.model.BaseListResponse
import asia.zsoft.subtranslate.model.enums.ListResponseKind

/**
 * Each item carries only a media type and an id, not full details.
 */
data class SearchListResponse(override val kind: ListResponseKind,
                              override val totalResults: Int,
                              override val resultsPerPage: Int,
                              override val nextPageToken: String,
                              val items: List<SearchResult>)
    : BaseListResponse
