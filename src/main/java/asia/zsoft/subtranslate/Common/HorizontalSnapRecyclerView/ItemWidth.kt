/*
 * Three row-width modes that `CaptionPanelAdapter` applies to each row's root view.
 */
package asia.zsoft.subtranslate.Common.HorizontalSnapRecyclerView

enum class ItemWidth {
    MATCH_PARENT, MEDIUM, SMALL
}
