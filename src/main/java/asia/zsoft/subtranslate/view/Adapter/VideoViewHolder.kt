/*
 * Binds one video to a list row: it sets the title, channel, duration and a translation-status
 * badge. It loads the thumbnail with one of two image libraries, chosen by where the video comes
 * from. Each holder inflates list_stream_item, builds Universal Image Loader options and a
 * configuration, and applies that configuration to the shared ImageLoader singleton when it is
 * constructed. The adapter calls bind for each position and passes a listener. The listener
 * receives row taps and, when the holder was built with isHasContextMenu, delete requests from the
 * context button.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.databinding.ListStreamItemBinding
import asia.zsoft.subtranslate.model.video.Video

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

class VideoViewHolder constructor(inflater: LayoutInflater, parent: ViewGroup, private val isHasContextMenu: Boolean) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_stream_item, parent, false)) {
    /**
     * View binding over the inflated row; every view update in bind goes through it.
     */
    private val listStreamItemBinding: ListStreamItemBinding = ListStreamItemBinding.bind(itemView)
    private val imageLoader = ImageLoader.getInstance()
    private val context = inflater.context
    /**
     * These options become the loader's defaults through config below. Views are cleared before
     * each load, and images are cached in memory and on disk. RGB_565 uses two bytes per pixel,
     * against four for ARGB_8888.
     */
    val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .delayBeforeLoading(0)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build()
    /**
     * denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in memory. Images
     * saved to disk are scaled to at most 480 by 320 with no extra processor, and up to 10 threads
     * load images.
     */
    var config: ImageLoaderConfiguration = ImageLoaderConfiguration.Builder(inflater.context)
        .denyCacheImageMultipleSizesInMemory()
        .defaultDisplayImageOptions(defaultOptions)
        .diskCacheExtraOptions(480, 320, null)
        .threadPoolSize(10)
        .build()

    /**
     * The configuration is applied each time a holder is constructed, so the loader is set up
     * before the first displayImage call in bind.
     */
    init {
        ImageLoader.getInstance().init(config)
    }


    /**
     * Any exception here, including a null video, is caught and only logged, so a bad item leaves
     * the row partly bound instead of crashing the list.
     */
    fun bind(video: Video?, clickListener: OnItemClickListener) {
        try {
            listStreamItemBinding.itemVideoTitleView?.text = video!!.snippet.title

            listStreamItemBinding.itemUploaderView?.text = video!!.snippet.channelTitle

            // Holders are recycled, so both branches set the button's visibility. The new listener
            // captures this bind's video and replaces the one from the previous item.
            if (isHasContextMenu) {
                listStreamItemBinding.contextBtn.visibility = View.VISIBLE
                listStreamItemBinding.contextBtn.setOnClickListener {
                    clickListener.onItemDelete(video!!)
                }
            } else {
                listStreamItemBinding.contextBtn.visibility = View.GONE
            }

            // Remote videos load the URL returned by the thumbnails' getThumbnail, and a null URL
            // is handed to the loader as is. LOCAL videos are loaded by Glide from
            // snippet.videoUri instead, center-cropped, with no_image shown on error.
            if (video!!.site != Site.LOCAL) {
                imageLoader.displayImage(
                    video.snippet.thumbnails.getThumbnail()?.url,
                    listStreamItemBinding.itemThumbnailView
                )
            } else {
                val options = RequestOptions()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                Glide.with(itemView).load(video.snippet.videoUri)
                    .apply(options)
                    .into(listStreamItemBinding.itemThumbnailView)
            }

            itemView.setOnClickListener {
                clickListener.onItemClicked(video)
            }

            listStreamItemBinding.itemDurationView?.text =
                Utils.convertISO8601toTime(video.contentDetails.duration)
            // The badge is first reset to visible with the primary background, because a recycled
            // row keeps the previous item's state. Only the translated and failed branches replace
            // the background, and NOT_STARTED_YET hides the badge again.
            listStreamItemBinding.itemAdditionalDetails.visibility = View.VISIBLE
            listStreamItemBinding.itemAdditionalDetails.setBackgroundResource(R.drawable.rounded_corner_primary)

            // Example: a video with TRANSLATE_FAILED shows translate_failed on red.
            // TRANSCRIBE_FAILED and UPLOAD_FAILED show that same text and colour. Any status not
            // listed shows translating on the primary background.
            when (video.translateStatus) {
                Status.NOT_STARTED_YET -> {
                    listStreamItemBinding.itemAdditionalDetails.visibility = View.GONE
                    listStreamItemBinding.itemAdditionalDetails.text = ""
                }
                Status.TRANSLATED -> {
                    listStreamItemBinding.itemAdditionalDetails.text =
                        context.getText(R.string.completed)
                    listStreamItemBinding.itemAdditionalDetails.setBackgroundResource(
                        R.drawable.rounded_corner_green
                    )
                }
                Status.TRANSCRIBE_FAILED -> {
                    listStreamItemBinding.itemAdditionalDetails.text =
                        context.getText(R.string.translate_failed)
                    listStreamItemBinding.itemAdditionalDetails.setBackgroundResource(
                        R.drawable.rounded_corner_red
                    )
                }
                Status.TRANSLATE_FAILED -> {
                    listStreamItemBinding.itemAdditionalDetails.text =
                        context.getText(R.string.translate_failed)
                    listStreamItemBinding.itemAdditionalDetails.setBackgroundResource(
                        R.drawable.rounded_corner_red
                    )
                }
                Status.UPLOAD_FAILED -> {
                    listStreamItemBinding.itemAdditionalDetails.text =
                        context.getText(R.string.translate_failed)
                    listStreamItemBinding.itemAdditionalDetails.setBackgroundResource(
                        R.drawable.rounded_corner_red
                    )
                }
                else -> {
                    listStreamItemBinding.itemAdditionalDetails.text =
                        GlobalApplication.getAppContext().getString(R.string.translating)
                }
            }
        } catch (e: Exception) {
            Log.i(Constants.TAG, e.stackTraceToString())
        }
    }

    /**
     * Returns the seen string only when publishedAt is non-empty and the database already holds a
     * row for the video's id; otherwise it returns an empty string.
     */
    private fun getStreamInfoDetailLine(video: Video, context: Context): String {
        var detailLine = ""

        if (!TextUtils.isEmpty(video.snippet.publishedAt)) {
            if (DatabaseHandler.getInstance(context).getVideoByID(video.id) != null) {
                detailLine += context.resources.getString(R.string.seen)
            }

        }
        return detailLine
    }
}
