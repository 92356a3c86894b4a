/*
 * Immutable record of one subtitle search result, as shown by OpenSubtitleAdapter rows.
 */
package asia.zsoft.subtranslate.model

data class OpenSubtitleItem(
    val id:String,
    val type:String,
    val language: String,
    val release: String,
    val title: String,
    val fileId: String,
    val fileName: String
)
