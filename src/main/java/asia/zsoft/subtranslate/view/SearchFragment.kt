/*
 * Shows video search results in the shared video-list fragment, with load-more and native ads on
 * and swipe-to-refresh and the context menu off. setupViewModel gets a fragment-scoped
 * SearchViewModel and sends each non-null list from its videos LiveData to displayVideo.
 * executeSearch saves the keyword, clears the old adapter and scroll listeners, resets the page to
 * zero and starts the search. loadDataList and resetPaging then reuse that keyword and the view
 * model's page counter.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.viewBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.InfoItemListBinding
import asia.zsoft.subtranslate.viewmodel.SearchViewModel

class SearchFragment : BaseVideoListFragment(R.layout.info_item_list) {

    lateinit var viewModel: SearchViewModel
    override val binding: InfoItemListBinding by viewBinding()
    private lateinit var keyword: String

    override var isEnableLoadmore: Boolean = true

    override var isEnableSwipeToLoad: Boolean = false

    override var isHasNativeAd: Boolean = true

    override var isHasContextMenu: Boolean = false

    ///////////////
    // Lifecycle //
    ///////////////

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Gives the base class's items_list this layout's list view once the base view setup has
        // run.
        items_list = binding.itemsList
    }

    override fun initView(view: View) {
    }

    override fun initListeners(view: View) {
    }

    override fun setupAPIService() {
    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes but not removal of the fragment.
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        setObserveLive(viewModel)
        viewModel.videos.observe(
            this,
            Observer { list ->
                if (list != null) {
                    displayVideo(list)
                }
            }
        )
    }

    override fun loadDataList() {
        try {
            viewModel.searchVideoService(keyword)
        } catch (ex: Exception) {
            Utils.showError(requireActivity(), ex, null, UserAction.SEARCHED, "none", keyword)
        }
    }

    override fun resetPaging() {
        // Only the page counter goes back to zero; the saved keyword stays, so the next load
        // searches the same term again.
        viewModel.currentPage = 0
    }

    override fun retry() {
        reload()
    }

    fun executeSearch(keyword: String) {
        try {
            this.keyword = keyword
            // Clears the view model's remembered keyword and, below, its page, so the new term
            // starts from page zero.
            viewModel.currentSearchKeyword = ""
            if (adapter != null) {
                // Old scroll listeners are removed and the adapter's data cleared before the
                // adapter is dropped, so no handler tied to the previous results stays on the
                // list.
                items_list.clearOnScrollListeners()
                adapter!!.clearData()
            }
            adapter = null
            viewModel.currentPage = 0
            viewModel.searchVideoService(this.keyword)
        } catch (ex: Exception) {
            Utils.showError(requireActivity(), ex, null, UserAction.SEARCHED, "none", keyword)
        }
    }

}
