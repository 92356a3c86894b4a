package asia.zsoft.subtranslate.model.enums

/**
 * Type of a list response.
 */
enum class ListResponseKind {
    /**
     * Renaming a constant changes its name(), so any lookup by name through valueOf has to change
     * with it.
     */
    VIDEO_LIST,
    CHANNEL_LIST,
    PLAYLIST_LIST,
    CAPTION_LIST,
    SEARCH_LIST
}
