/*
 * Shows the favourite videos stored in the local database as a list, built on
 * BaseVideoListFragment. setupViewModel creates the VideoDBViewModel and subscribes to its videos
 * LiveData. loadDataList asks that view model for the Favorite list, and each non-null result goes
 * to displayVideo. Clearing and deleting go straight to DatabaseHandler and then reload, so the
 * list is fetched again rather than edited in place.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.viewBinding

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.InfoItemListBinding
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.viewmodel.VideoDBViewModel

class FavoriteFragment : BaseVideoListFragment(R.layout.info_item_list) {
    override var isEnableLoadmore = true
    override var isEnableSwipeToLoad: Boolean = true
    override var isHasContextMenu: Boolean = true
    override var isHasNativeAd: Boolean = false
    override val binding: InfoItemListBinding by viewBinding()
    lateinit var viewModel: VideoDBViewModel

    override fun setupAPIService() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is usable only once the view exists, so items_list is set here, after
        // super.onViewCreated.
        items_list = binding.itemsList
    }

    /**
     * The toolbar becomes the action bar of whichever AppCompat activity hosts this fragment.
     */
    override fun initView(view: View) {
        binding.videoListToolbar.visibility = View.VISIBLE

        (activity as AppCompatActivity).setSupportActionBar(binding.videoListToolbar)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.title = "Toolbar Back Button Example"
            actionBar.setDisplayHomeAsUpEnabled(true) // show back button
            actionBar.setDisplayShowHomeEnabled(true)
        }
        binding.videoListToolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.clearBtn.setOnClickListener {
            // Empties the stored favourites, then reload fetches the list again so the screen
            // shows it cleared.
            DatabaseHandler.getInstance(requireActivity()).removeFavorite()
            reload()
        }

        Log.d(TAG, "setupViewModel")
        // viewModel is lateinit, so setupViewModel must have run before this call or the access
        // throws.
        loadDataList()
    }

    override fun loadDataList() {
        viewModel.getVideosDBService(requireActivity(), VideoListType.Favorite)
    }

    override fun resetPaging() {
        viewModel.currentPage = 0
    }

    override fun retry() {
        reload()
    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(VideoDBViewModel::class.java)
        setObserveLive(viewModel)
        // Null lists are skipped, which leaves the current items on screen.
        viewModel.videos.observe(this, { videoList ->
            if (videoList != null) {
                displayVideo(videoList)
            }
        })
    }

    override fun initListeners(view: View) {
    }

    override fun onItemDelete(item: Any) {
        val alertDialogBuilder: AlertDialog.Builder
        alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setTitle(resources.getString(R.string.confirm))
        alertDialogBuilder.setMessage(resources.getString(R.string.are_you_sure_you_want_to_delete_this_video))
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, which ->
            try {
                val handler = DatabaseHandler.getInstance(requireContext())
                // Removes the item only from the Favorite list. If the cast to Video or the
                // removal throws, retry is skipped and the list stays as it was.
                handler.removeVideo(item as Video, VideoListType.Favorite)
                retry()
            } catch (e: Exception) {
            }
        }
        // A null listener makes Cancel just close the dialog without touching the database.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null)
        alertDialogBuilder.show()
    }
}
