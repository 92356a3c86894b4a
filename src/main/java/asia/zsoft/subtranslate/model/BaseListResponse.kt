package asia.zsoft.subtranslate.model

import asia.zsoft.subtranslate.model.enums.ListResponseKind

/**
 * Shared shape of a paged list response: page size, total count, list kind and the token that
 * leads to the following page.
 */
interface BaseListResponse {
    /**
     * Total results in the list.</br>
     *
     * <p>
     * <b>Note:</b> The total number of results in the result set may be an estimate converging on
     * the true number of results. Also note that the actual number of results returned may vary. </p>
     *
     * Số dòng trong danh sách
     */
    val totalResults: Int

    /**
     * Returned number of results in the response. </br>
     *
     * Số dòng trả về trong danh sách của response
     */
    val resultsPerPage: Int

    /**
     * Type of list object.
     *
     * Loại của danh sách
     */
    val kind: ListResponseKind
    /**
     * Token for the "next" page in the result set. </br>
     *
     * Token của trang "tiếp theo" trong danh sách kết quả.
     */
    /**
     * The value gets passed as the pageToken parameter in the next request. </br>
     *
     * Token của trang "tiếp theo" trong danh sách kết quả.
     *
     * Khi response được trả về thì trường này sẽ trống và cần cập nhật giá trị trên request để lấy dữ liệu của trang tiếp theo.
     */
    val nextPageToken: String
}
