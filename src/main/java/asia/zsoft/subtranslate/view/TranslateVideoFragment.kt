/*
 * Lists translated videos read from the local database through a fragment-scoped VideoDBViewModel,
 * with swipe-to-refresh and the context menu on and no native ad. setupViewModel sends each
 * non-null list from videos to displayVideo. initView starts the first load, and retry reloads.
 * onItemDelete asks for confirmation. It then deletes the video's database row and segments, drops
 * its id from MainActivity's details view model, removes its in-memory segments from
 * GlobalApplication and deletes its folder under filesDir before refreshing the list.
 */
package asia.zsoft.subtranslate.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.viewBinding
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.InfoItemListBinding
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.viewmodel.VideoDBViewModel
import java.io.File

class TranslateVideoFragment : BaseVideoListFragment(R.layout.info_item_list) {

    lateinit var viewModel: VideoDBViewModel
    override val binding: InfoItemListBinding by viewBinding()

    override var isEnableLoadmore: Boolean = true

    override var isEnableSwipeToLoad: Boolean = true

    override var isHasNativeAd: Boolean = false

    override var isHasContextMenu: Boolean = true

    ///////////////
    // Lifecycle //
    ///////////////

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        items_list = binding.itemsList
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initView(view: View) {
        Log.d(TAG, "setupViewModel")
        // Loads right away, so setupViewModel must already have set the lateinit viewModel.
        loadDataList()
    }

    override fun initListeners(view: View) {
    }

    override fun setupAPIService() {
    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        viewModel = ViewModelProviders.of(this).get(VideoDBViewModel::class.java)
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
        // The database query needs a Context; requireContext throws if the fragment is detached.
        viewModel.getTranslateVideosDBService(requireContext())
    }

    override fun resetPaging() {
        viewModel.currentPage = 0
    }

    override fun retry() {
        reload()
    }

    /**
     * Any exception in the OK handler, including a failed Video or MainActivity cast, is
     * swallowed. Steps before the failing one stay done: for example, database rows can be gone
     * while files remain.
     */
    override fun onItemDelete(item: Any) {
        val alertDialog = AlertDialog.Builder(requireContext())
        alertDialog.setTitle(resources.getString(R.string.confirm))
        alertDialog.setMessage(resources.getString(R.string.are_you_sure_you_want_to_delete_this_video))
        alertDialog.setPositiveButton(
            android.R.string.ok
        ) { dialog, which ->
            try {
                DatabaseHandler.getInstance(requireContext())
                    .deleteTranslateVideo(item as Video)
                DatabaseHandler.getInstance(requireContext())
                    .deleteSegmentByVideoId(item.id)
                (activity as MainActivity).youtubeVideoDetailsFragment
                    .viewModel.convertingVideoIds
                    .remove(item.id)
                // Matches are copied into a separate list first, so GlobalApplication.segments is
                // not changed while it is being iterated.
                val matches = GlobalApplication.segments.filter { segment-> segment.videoId == item.id };
                for(segment in matches){
                    GlobalApplication.segments.remove(segment)
                }
                // A video's files live in a directory named after its id under filesDir and are
                // removed recursively only if it exists.
                val dir = File(requireContext().filesDir, item.id)
                if (dir.exists()) {
                    Utils.deleteRecursive(dir)
                }
                // Runs reload so the deleted video disappears from the list.
                retry()
            } catch (ex: Exception) {
            }
        }
        alertDialog.setNegativeButton(android.R.string.cancel, null).show()
    }
}
