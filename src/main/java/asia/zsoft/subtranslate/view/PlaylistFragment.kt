/*
 * Shows a playlist's videos on top of BaseVideoListFragment with the same flags and ViewModel
 * wiring as the channel screen. setupViewModel gets a fragment-scoped VideoListViewModel,
 * registers it with the base class and forwards each non-null video list to displayVideo.
 */
package asia.zsoft.subtranslate.view

import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.viewBinding

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.FragmentPlaylistBinding
import asia.zsoft.subtranslate.viewmodel.VideoListViewModel

class PlaylistFragment : BaseVideoListFragment() {

    override var isEnableLoadmore: Boolean = true
    override var isEnableSwipeToLoad: Boolean = false
    override var isHasContextMenu: Boolean = false
    override var isHasNativeAd: Boolean = false

    override val binding: FragmentPlaylistBinding by viewBinding()

    private lateinit var viewModel: VideoListViewModel

    override fun initView(view: View) {

    }

    override fun initListeners(view: View) {

    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        viewModel = ViewModelProviders.of(this).get(VideoListViewModel::class.java)
        // setObserveLive runs before the videos observer is added, so the base class observes the
        // ViewModel first.
        setObserveLive(viewModel)

        val videoObserver = Observer<ArrayList<Any>> { items ->
            if (items != null) {
                displayVideo(items)
            }
        }
        viewModel.videos.observe(this, videoObserver)

    }

    override fun setupAPIService() {
        TODO("not implemented")
    }

    override fun loadDataList() {

    }

    override fun resetPaging() {
        TODO("not implemented")
    }

    /**
     * A retry delegates entirely to the inherited reload.
     */
    override fun retry() {
        reload()
    }
}
