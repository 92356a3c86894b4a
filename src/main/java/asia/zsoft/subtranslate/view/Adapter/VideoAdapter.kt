/*
 * Shows a mixed list of playlists, videos, channels and a loading marker in one RecyclerView.
 * getItemViewType maps each item's class to a type code. onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts the item and passes it, with the shared click listener, to
 * that holder's bind. The add and remove helpers change the backing list in place without
 * notifying the adapter, so callers must call a notify method afterwards. Only clearData notifies
 * on its own. numberOfAds is a counter kept for callers and reset to zero on clear.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.model.channel.Channel
import asia.zsoft.subtranslate.model.playlist.Playlist
import asia.zsoft.subtranslate.model.video.Video

class VideoAdapter(
    recyclerView: RecyclerView,
    private val list: ArrayList<Any>,
    val itemClickListener: OnItemClickListener,
    val isHasContextMenu: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Distinct type codes, one per row kind. getItemViewType returns them and the create and bind
     * switches compare against them.
     */
    private val VIDEO_HOLDER_TYPE = 257
    private val CHANNEL_HOLDER_TYPE = 513
    private val PLAYLIST_HOLDER_TYPE = 769
    private val LOADING_TYPE = 1025
    var numberOfAds = 0
    fun listItemCount(): Int {
        return list.count()
    }

    /**
     * Appends to the end with no notify call, so new rows appear only after the caller notifies.
     */
    fun addListItemToAdapter(newList: ArrayList<Any>) {
        list.addAll(newList)
    }

    /**
     * Inserts at index, shifting later items one place right. An index above the list size throws
     * IndexOutOfBoundsException.
     */
    fun adItemToAdapter(index: Int, media: Any) {
        list.add(index, media)
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
        numberOfAds = 0;
    }

    /**
     * Drops the trailing loading marker, if there is one, once a page has loaded. On an empty
     * list, last() throws NoSuchElementException.
     */
    fun removeLastItem() {
        if (list.last() is LoadingItem) {
            list.removeAt(list.size - 1)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * An item of any other class gets INVALID_TYPE, which onCreateViewHolder builds as a video
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list.get(position)
        return when {
            item is Playlist -> PLAYLIST_HOLDER_TYPE
            item is Video -> VIDEO_HOLDER_TYPE
            item is Channel -> CHANNEL_HOLDER_TYPE
            item is LoadingItem -> LOADING_TYPE
            else -> RecyclerView.INVALID_TYPE
        }
    }

    /**
     * Channel, playlist and loading rows get their own holder; video and unknown types are built as
     * VideoViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIDEO_HOLDER_TYPE -> {
                VideoViewHolder(layoutInflater, parent, isHasContextMenu)
            }
            CHANNEL_HOLDER_TYPE -> {
                ChannelViewHolder(layoutInflater, parent)
            }
            PLAYLIST_HOLDER_TYPE -> {
                PlaylistViewHolder(layoutInflater, parent)
            }
            LOADING_TYPE -> {
                LoadingViewHolder(layoutInflater, parent)
            }
            else -> {
                VideoViewHolder(layoutInflater, parent, isHasContextMenu)
            }
        }
    }

    /**
     * Video, channel and playlist rows are bound, so any other row type keeps its default layout
     * content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIDEO_HOLDER_TYPE -> {
                // The cast holds because this holder type was chosen from the class of the item at
                // this same position.
                val item = list[position] as Video

                val videoHolder = holder as VideoViewHolder
                videoHolder.bind(item, itemClickListener)
            }
            CHANNEL_HOLDER_TYPE -> {
                (holder as ChannelViewHolder).bind(list[position] as Channel, itemClickListener)
            }
            PLAYLIST_HOLDER_TYPE -> {
                (holder as PlaylistViewHolder).bind(list[position] as Playlist, itemClickListener)
            }
        }
    }
}
