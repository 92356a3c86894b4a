/*
 * Shows one channel row in a RecyclerView. The constructor inflates the row layout, and the
 * property initializers build image options and a loader configuration. The init block then hands
 * that configuration to the shared ImageLoader singleton. bind fills the title, description and
 * circular thumbnail, and sends each row click to the listener with the bound channel.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.channel.Channel

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import de.hdodenhof.circleimageview.CircleImageView

class ChannelViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_channel_item, parent, false)) {

    private val imageLoader = ImageLoader.getInstance()
    private val context = inflater.context

    /**
     * RGB_565 uses two bytes per pixel instead of four. Resetting the view before loading keeps a
     * recycled row from showing the previous channel's thumbnail while the new one loads.
     */
    val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .delayBeforeLoading(0)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build()

    var config: ImageLoaderConfiguration = ImageLoaderConfiguration.Builder(inflater.context)
        .denyCacheImageMultipleSizesInMemory()
        .defaultDisplayImageOptions(defaultOptions)
        .diskCacheExtraOptions(480, 320, null)
        .threadPoolSize(10)
        .build()


    /**
     * Kotlin runs property initializers and init blocks in textual order, so config must stay
     * declared above this block or it would not yet be set here.
     */
    init {
        ImageLoader.getInstance().init(config)
    }

    fun bind(item: Channel, clickListener: OnItemClickListener) {
        itemView.findViewById<TextView>(R.id.itemTitleView).text = item.snippet.title
        itemView.findViewById<TextView>(R.id.itemChannelDescriptionView).text = item.snippet.description
        // The !! throws NullPointerException when getThumbnail returns null, so every bound
        // channel needs a thumbnail.
        imageLoader.displayImage(item.snippet.thumbnails.getThumbnail()!!.url, itemView.findViewById<CircleImageView>(R.id.itemThumbnailView))
        itemView.setOnClickListener {
            clickListener.onItemClicked(item)
        }
    }
}
