/*
 * Callback that holders use to report a row click or delete request, passing the item untyped.
 */
package asia.zsoft.subtranslate.view.Adapter

interface OnItemClickListener {
    fun onItemClicked(item: Any)
    fun onItemDelete(item: Any)
}
