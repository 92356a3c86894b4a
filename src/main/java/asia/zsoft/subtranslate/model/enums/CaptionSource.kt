package asia.zsoft.subtranslate.model.enums

/**
 * Where a caption track is fetched from.
 */
enum class CaptionSource {
    /**
     * Renaming a constant changes its name(), so any lookup by name through valueOf has to change
     * with it.
     */
    YOUTUBE,
    VIKI,
    SAVESUBS
}
