/*
 * Holds one caption track with its snippet and source; the cue list is nullable and can be
 * reassigned after construction.
 */
package asia.zsoft.subtranslate.model.caption

import asia.zsoft.subtranslate.model.enums.CaptionSource

data class Caption(
    val id: String,
    val baseUrl: String,
    val snippet: CaptionSnippet,
    var captionItem: List<CaptionItem>?,
    var captionSource: CaptionSource
)
