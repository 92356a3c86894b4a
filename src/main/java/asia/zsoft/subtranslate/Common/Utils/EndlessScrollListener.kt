/*
 * Pages a video list. After each scroll it first decides whether the previous page has arrived. If
 * it has and the end of the list is visible, it passes the next page number to the subclass.
 */
package asia.zsoft.subtranslate.Common.Utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.view.Adapter.VideoAdapter

abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager, private val adapter: VideoAdapter) :
    RecyclerView.OnScrollListener() {
    private var previousTotal = 0
    private var loading = true
    private var visibleThreshold = 0
    private var currentPage = 1
    private var visibleItemCount: Int = -1
    private var totalItemCount: Int =-1
    private var firstVisibleItem: Int = -1
    abstract fun onLoadMore(currentPage: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        visibleItemCount = recyclerView.childCount
        totalItemCount = layoutManager.itemCount
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        // A load counts as done only when the count exceeds the recorded total by more than one
        // plus the ads; with 0 recorded and 2 ads, at least 4 items.
        if (loading && totalItemCount > previousTotal +1+ adapter.numberOfAds) {
            loading = false
            previousTotal = totalItemCount
        }
        // With threshold 0 this fires once the last item shows: 20 items, 5 on screen, first at 15
        // gives 15 <= 15.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            currentPage++
            onLoadMore(currentPage)
            // Blocks further requests until the item count grows again.
            loading = true
        }
    }
}
