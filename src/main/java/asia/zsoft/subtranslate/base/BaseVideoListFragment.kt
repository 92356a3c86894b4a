/*
 * Adds a vertical video list with optional pull-to-refresh and paged loading on top of
 * BaseFragment. The first displayVideo call builds the VideoAdapter. When load-more is enabled it
 * also attaches an endless-scroll listener, which appends a loading placeholder and asks the
 * subclass for the next page. Later calls drop the last item and append the new page. Subclasses
 * supply the RecyclerView, the feature flags, loadDataList and resetPaging, and the host activity
 * must implement OnVideoSelectedListener to receive item clicks.
 */
package asia.zsoft.subtranslate.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import asia.zsoft.subtranslate.Common.Utils.EndlessScrollListener
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.view.Adapter.LoadingItem
import asia.zsoft.subtranslate.view.Adapter.OnItemClickListener
import asia.zsoft.subtranslate.view.Adapter.VideoAdapter

abstract class BaseVideoListFragment : BaseFragment,OnItemClickListener {
    constructor(): super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * The subclass must assign this before displayVideo runs, or the first access throws.
     */
    lateinit var items_list: RecyclerView
    var adapter: VideoAdapter? = null

    abstract var isEnableLoadmore: Boolean
    abstract var isEnableSwipeToLoad: Boolean
    abstract var isHasContextMenu: Boolean
    abstract var isHasNativeAd: Boolean
    abstract fun loadDataList()
    abstract fun resetPaging()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both branches look up swipeContainer without a null check, so any layout used with this
        // class must contain it, and displayVideo relies on it too.
        if (isEnableSwipeToLoad) {
            binding.root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                .setOnRefreshListener { reload() }
            binding.root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                .setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
                )
        }else{
            binding.root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                .isEnabled = false
        }
    }

    fun clearList() {
        try {
            adapter?.clearData()
            resetPaging()
        } catch (ex: Exception) {

        }
    }

    /**
     * This is the swipe-to-refresh action: it clears shown items, resets paging, then loads again,
     * and like clearList it swallows any exception silently.
     */
    fun reload() {
        try {
            adapter?.clearData()
            resetPaging()
            loadDataList()
        } catch (ex: Exception) {
        }
    }

    fun displayVideo(
            items: ArrayList<Any>
    ) {
        Log.v(javaClass.simpleName, "displayVideo")
        if (adapter == null) {
            adapter = VideoAdapter(
                    items_list,
                    items,
                    this,
                    isHasContextMenu
            )
            items_list.adapter = adapter
            items_list.layoutManager =
                    LinearLayoutManager(activity)
            if (isEnableLoadmore) {
                items_list.addOnScrollListener(object :
                        EndlessScrollListener(
                                items_list.layoutManager as LinearLayoutManager,
                                adapter!!
                        ) {
                    // Example: with 20 items shown, the placeholder becomes item 21, so
                    // listItemCount() is 21 and the insertion is reported at index 20;
                    // loadDataList then fetches the next page.
                    override fun onLoadMore(currentPage: Int) {
                        if (adapter != null) {
                            adapter!!.addListItemToAdapter(
                                    arrayListOf(LoadingItem("loading"))
                            )
                            adapter!!.notifyItemInserted(
                                    adapter!!.listItemCount() - 1
                            )
                            loadDataList()
                        }
                    }
                })
            }
        } else {
            // During a pull-to-refresh the old items are dropped, so the new page replaces them
            // instead of being appended.
            if (binding.root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing
            ) {
                adapter!!.clearData()
            }
            // Removes the last item, which is where onLoadMore put its loading placeholder, before
            // the new items are added.
            if (adapter!!.listItemCount() > 0) {
                adapter!!.removeLastItem()
                adapter!!.notifyItemRemoved(adapter!!.listItemCount() - 1)
            }
            adapter!!.addListItemToAdapter(items)
            adapter!!.notifyDataSetChanged()
        }
        binding.root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
        // Show the retry hint when the list is empty
        if (items_list.layoutManager!!.itemCount == 0) {
            val message =
                    getString(R.string.touch_the_penguin_to_try_again)
            hideShowError(message, true)
        } else {
            hideShowError("", false)
        }
    }

    //region OnVideoSelectedListener
    interface OnVideoSelectedListener {
        fun onVideoSelected(item: Any)
    }

    internal lateinit var callback: OnVideoSelectedListener
    override fun onItemClicked(item: Any) {
        callback.onVideoSelected(item)
    }

    override fun onItemDelete(item: Any) {

    }

    fun insertAdsInMenuItems() {
    }

    /**
     * callback is lateinit and read in onItemClicked, so a host that does not implement
     * OnVideoSelectedListener fails here at attach time rather than at the first click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnVideoSelectedListener) {
            callback = context
        } else
            throw RuntimeException("$context must implement OnChildFragmentToActivityInteractionListener")
    }
    //endregion
}
