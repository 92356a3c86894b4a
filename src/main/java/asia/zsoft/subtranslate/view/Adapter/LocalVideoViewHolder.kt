/*
 * Inflates one list_stream_item row and fills it from a LocalVideo. Construction builds Universal
 * Image Loader display options and a configuration, then initializes the shared ImageLoader
 * singleton with them. bind loads the thumbnail through Glide from the video's Uri instead. It is
 * called per position and sends row clicks and delete-button clicks to the given
 * OnItemClickListener.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.local_video.LocalVideo

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import kotlin.math.roundToInt

class LocalVideoViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_stream_item, parent, false)) {
    /**
     * Shared singleton instance, fetched before init below configures it.
     */
    private val imageLoader: ImageLoader = ImageLoader.getInstance()
    private val context: Context
    val defaultOptions: DisplayImageOptions
    var config: ImageLoaderConfiguration?
    init {
        context = inflater.context
        // Loads with no delay, clears the view first, caches in memory and on disk, and decodes as
        // RGB_565 scaled exactly to the view.
        defaultOptions = DisplayImageOptions.Builder()
            .delayBeforeLoading(0)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build()
        // Disk-saved images are capped at 480x320 with no processor, only one size per image is
        // kept in memory, and 10 loader threads are used.
        config = ImageLoaderConfiguration.Builder(inflater.context)
            .denyCacheImageMultipleSizesInMemory()
            .defaultDisplayImageOptions(defaultOptions)
            .diskCacheExtraOptions(480, 320, null)
            .threadPoolSize(10)
            .build()
        // Runs on every holder construction, not once per app.
        ImageLoader.getInstance().init(config)

    }
    fun bind(video: LocalVideo?, clickListener: OnItemClickListener) {
        // Any exception during binding, including a null video, is swallowed, so the row keeps
        // whatever was set before the failure.
        try {

            // Duration is multiplied by 1000 and rounded to the nearest Int before formatting,
            // e.g. 2.5 becomes 2500; video!! throws here on a null video.
            val strDuration =
                Utils.milisecondsToTime((video!!.duration * 1000).roundToInt())
            itemView.findViewById<TextView>(R.id.itemDurationView)?.text = strDuration

            itemView.findViewById<TextView>(R.id.itemVideoTitleView)?.text = video.title
            // A translatedTo of exactly 0.0 shows an empty label; any other value shows the full
            // or partial translation string, chosen by isTranslatedFull.
            itemView.findViewById<TextView>(R.id.itemUploaderView)?.text=
            when (video.translatedTo) {
                (0.0) -> ""
                else -> if (video.isTranslatedFull) context.resources.getString(R.string.full_translation) else context.resources.getString(R.string.partial_translation)
            }
            itemView.findViewById<ImageView>(R.id.context_btn).visibility = View.VISIBLE
           itemView.findViewById<TextView>(R.id.itemAdditionalDetails).text = video.translateStatus.toString()
            // The context button asks the listener to delete this video rather than open it.
            itemView.findViewById<ImageView>(R.id.context_btn).setOnClickListener {
                clickListener.onItemDelete(video)
            }
            // The thumbnail is center-cropped, cached with every disk strategy, and falls back to
            // no_image when loading fails.
            val requestOptions = RequestOptions()
                .centerCrop()
                .error(R.drawable.no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(itemView)
                .load(video.uri)
                .apply(requestOptions)
                .into(itemView.findViewById<ImageView>(R.id.itemThumbnailView))


            itemView.setOnClickListener {
                clickListener.onItemClicked(video)
            }
        }catch (e:Exception){
            //ignore
        }

    }
}
