/*
 * Holds one page of channels along with the paging fields that BaseListResponse requires,
 * including the token for fetching the next page.
 */
package asia.zsoft.subtranslate.model.channel

import asia.zsoft.subtranslate.model.BaseListResponse
import asia.zsoft.subtranslate.model.enums.ListResponseKind

data class ChannelListResponse(
    override val kind: ListResponseKind,
    override val totalResults: Int,
    override val resultsPerPage: Int,
    override val nextPageToken: String,
    val items: List<Channel>
) : BaseListResponse
