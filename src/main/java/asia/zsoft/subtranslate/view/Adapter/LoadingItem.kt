package asia.zsoft.subtranslate.view.Adapter

/**
 * Marker row at the end of a list while its next page loads.
 */
data class LoadingItem(val text: String)
