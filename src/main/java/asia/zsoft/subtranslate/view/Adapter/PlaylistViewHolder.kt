/*
 * Shows one playlist row in a RecyclerView with the same image-loading setup as the channel row.
 * Options and a loader configuration are built in property initializers and passed to the shared
 * ImageLoader singleton on construction. bind writes the channel title and playlist title and
 * loads the thumbnail into a plain ImageView.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.playlist.Playlist

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

class PlaylistViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_playlist_item, parent, false)) {
    private val imageLoader = ImageLoader.getInstance();
    val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .delayBeforeLoading(0)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build()

    /**
     * Keeps only one cached size of each image in memory, caps disk-cached images at 480 by 320
     * with no extra processing, and loads on ten threads.
     */
    var config: ImageLoaderConfiguration = ImageLoaderConfiguration.Builder(inflater.context)
        .denyCacheImageMultipleSizesInMemory()
        .defaultDisplayImageOptions(defaultOptions)
        .diskCacheExtraOptions(480, 320, null)
        .threadPoolSize(10)
        .build()

    init {
        ImageLoader.getInstance().init(config)
    }

    fun bind(playlist: Playlist, clickListener: OnItemClickListener) {
        itemView.findViewById<TextView>(R.id.itemUploaderView).text = playlist.snippet.channelTitle

        val titleTextView = itemView.findViewById<TextView>(R.id.itemTitleView)
        // The safe call skips setting the title when the layout has no view with this id.
        titleTextView?.apply {
            text = playlist.snippet.title
        }

        imageLoader.displayImage(playlist.snippet.thumbnails.getThumbnail()!!.url, itemView.findViewById<ImageView>(R.id.itemThumbnailView))

    }
}
