package asia.zsoft.subtranslate.model.enums

/**
 * Kind of a caption track: uploaded by the owner, made by speech recognition, or machine translated.
 */
enum class TrackKind {
    /**
     * valueOf matches names exactly, so the lower-case spelling of standard and translated has to
     * stay.
     */
    standard,
    ASR,
    translated
}
