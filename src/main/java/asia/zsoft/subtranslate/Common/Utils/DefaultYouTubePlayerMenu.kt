/*
 * Shows a list of MenuItems in a popup below an anchor view. addItem collects items in one list,
 * and show builds a new PopupWindow whose RecyclerView is bound to that same list. MenuAdapter
 * puts each item's label, its icon when present, and its click listener on a row.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.MenuItem

/**
 * Popup list of menu items under an anchor view. Each row's root (a LinearLayout whose first child
 * is the label) gets the item's click listener.
 */
class DefaultYouTubePlayerMenu(private val context: Context) {
    /**
     * Shared with each popup's adapter by reference, so items must be added before show to be
     * listed.
     */
    private val menuItems = ArrayList<MenuItem>()
    private var popupWindow: PopupWindow? = null

    val itemCount: Int
        get() = menuItems.size

    fun show(anchorView: View) {
        // A fresh window is built on every show and replaces the reference, so dismiss reaches
        // only the most recent one.
        popupWindow = createPopupWindow()
        popupWindow!!.showAsDropDown(anchorView)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun addItem(menuItem: MenuItem): DefaultYouTubePlayerMenu {
        menuItems.add(menuItem)
        return this
    }

    private fun createPopupWindow(): PopupWindow {
        val view = LayoutInflater.from(context).inflate(R.layout.player_menu, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.player_menu_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = MenuAdapter(menuItems)
        val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focusable and outside-touchable together let a tap outside the popup, or the back key,
        // dismiss it.
        window.isFocusable = true
        window.isOutsideTouchable = true
        return window
    }

    private class MenuAdapter(private val items: List<MenuItem>) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {
        class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
            val text: TextView = root.findViewById(R.id.player_menu_item_text)
            val icon: ImageView = root.findViewById(R.id.player_menu_item_icon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.player_menu_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // The listener goes on the row root, and choosing an item does not close the popup by
            // itself; the item's callback must call dismiss, as the playback-rate items do.
            holder.root.setOnClickListener(item.onClickListener)
            holder.text.text = item.text
            // Both branches set the visibility because recycled rows may still show the icon of an
            // earlier item.
            if (item.icon != null) {
                holder.icon.setImageResource(item.icon!!)
                holder.icon.visibility = View.VISIBLE
            } else holder.icon.visibility = View.GONE
        }

        override fun getItemCount() = items.size
    }
}
