/*
 * Shows the videos related to one given video in a single, non-paged list with no swipe refresh,
 * ads or context menu. A caller passes the video to updateRelatedVideo, which stores it and asks
 * the view model to fetch. Results arrive through the videos LiveData observed in setupViewModel
 * and go to displayVideo. Reloading runs loadDataList, which reuses the stored video.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.viewBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.InfoItemListBinding
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.viewmodel.RelatedVideosViewModel

class RelatedVideosFragment : BaseVideoListFragment(R.layout.info_item_list) {
    override val binding: InfoItemListBinding by viewBinding()

    override var isEnableSwipeToLoad: Boolean = false
    override var isEnableLoadmore: Boolean = false
    override var isHasNativeAd: Boolean = false
    override var isHasContextMenu: Boolean = false
    /**
     * Stays null until updateRelatedVideo is called, and loadDataList requires it to be set.
     */
    var video: Video? = null
    fun updateRelatedVideo(video: Video) {
        // The video is stored before the fetch, so a failed fetch, such as an
        // UninitializedPropertyAccessException when viewModel is not yet set up, still leaves it
        // available for a later reload.
        try {
            this.video = video
            viewModel.getRelatedVideosService(video)
        } catch (e: Exception) {

        }
    }

    private lateinit var viewModel: RelatedVideosViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        items_list = binding.itemsList
    }

    override fun loadDataList() {
        // Fetches again for the last video passed in.
        updateRelatedVideo(video!!)
    }

    override fun resetPaging() {
        viewModel.currentPage = 0
    }

    override fun retry() {
        reload()
    }


    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // The view model is scoped to this fragment.
        viewModel = ViewModelProviders.of(this).get(RelatedVideosViewModel::class.java)
        setObserveLive(viewModel)
        val videosObserver =
            Observer<ArrayList<Any>> { t ->
                t?.let {
                    displayVideo(t)
                }
            }
        viewModel.videos.observe(this, videosObserver)
    }

    override fun setupAPIService() {
    }

    override fun initView(view: View) {
    }

    override fun initListeners(v: View) {
    }

}
