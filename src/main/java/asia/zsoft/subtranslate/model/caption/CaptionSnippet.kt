/*
 * Describes a caption track by its language, track kind and owning video id.
 */
package asia.zsoft.subtranslate.model.caption

import asia.zsoft.subtranslate.model.enums.TrackKind

data class CaptionSnippet(
    val language: String,
    val trackKind: TrackKind,
    val videoId: String
)
