/*
 * Identifies one search hit by its media type and id.
 */
package asia.zsoft.subtranslate.model.search

import asia.zsoft.subtranslate.model.enums.MediaType

data class SearchResult(val mediaType: MediaType, val id: String)
