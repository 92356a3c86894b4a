package asia.zsoft.subtranslate.view.Adapter

/**
 * Callback for a tapped row of a list that reports rows by position.
 */
interface RecycleViewInterface {
    /**
     * pos indexes the adapter's own list; it is not a stable id.
     */
    fun onItemClick(pos: Int)
}
