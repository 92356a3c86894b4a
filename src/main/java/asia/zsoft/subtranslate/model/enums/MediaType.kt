package asia.zsoft.subtranslate.model.enums

/**
 * Type of a search result.
 */
enum class MediaType {
    /**
     * Renaming a constant changes its name(), so any lookup by name through valueOf has to change
     * with it.
     */
    VIDEO,
    CHANNEL,
    PLAYLIST
}
