/*
 * RecyclerView adapter listing subtitle search results from a list fixed at construction.
 * onCreateViewHolder inflates a single_selection_item row, and onBindViewHolder takes the item at
 * that position and binds it. Each row's download button reports its item to the Listener. The
 * list is never changed here, so the count always equals its size.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.OpenSubtitleItem

import com.bumptech.glide.Glide

class OpenSubtitleAdapter(private val openSubtitleItems: List<OpenSubtitleItem>, private val listener: Listener) :
    RecyclerView.Adapter<OpenSubtitleAdapter.ViewHolder>() {

    /**
     * Receives the item whose download button was tapped.
     */
    interface Listener {
        fun onItemClicked(openSubtitleItem: OpenSubtitleItem)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.single_selection_item, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return openSubtitleItems.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val openSubtitleItem = openSubtitleItems[position]
        viewHolder.bind(openSubtitleItem, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(openSubtitleItem: OpenSubtitleItem, listener: Listener) {
            // The title shows the file name, not the release or title fields.
            itemView.findViewById<TextView>(R.id.title).text = openSubtitleItem.fileName
            // The language code becomes a display name using the application context, not the
            // row's context.
            val lng =
                Utils.getLanguageByCode(
                    openSubtitleItem.language,
                    GlobalApplication.getAppContext()
                )
            itemView.findViewById<TextView>(R.id.price_description_tv).text = lng
            val code = Utils.languageCdToCountryCd(openSubtitleItem.language)
            Glide.with(itemView).load(Uri.parse("file:///android_asset/flags/$code.png"))
                .into(itemView.findViewById<ImageView>(R.id.flag_im))
            // The listener is set again on each bind, so a recycled row reports its current item.
            itemView.findViewById<ImageView>(R.id.download_btn).setOnClickListener {
                listener.onItemClicked(openSubtitleItem)
            }
        }
    }
}
