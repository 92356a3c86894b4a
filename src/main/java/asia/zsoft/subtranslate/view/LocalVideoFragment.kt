/*
 * Lists the videos the user has picked from device storage and saved in the local database, using
 * the shared list behaviour of BaseVideoListFragment. The floating button opens the system
 * document picker. Its result callback keeps read access to the file, reads its name, size and
 * duration, derives an id from them, and then either refreshes the stored record or inserts a new
 * Video before reloading. Deleting asks for confirmation first, then clears the video's database
 * rows, cached segments, converting flag and files folder. viewModel is lateinit, so
 * setupViewModel must have run before loadDataList is called.
 */
package asia.zsoft.subtranslate.view

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.viewBinding
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.ActivityLocalVideoBinding
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.viewmodel.VideoDBViewModel
import java.io.File
import kotlin.math.roundToInt

class LocalVideoFragment : BaseVideoListFragment(R.layout.activity_local_video) {
    override val binding: ActivityLocalVideoBinding by viewBinding()

    lateinit var viewModel: VideoDBViewModel

    override var isHasNativeAd: Boolean = false
    override var isEnableSwipeToLoad: Boolean = true
    override var isEnableLoadmore: Boolean = true
    override var isHasContextMenu: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Points the inherited items_list at this layout's list view.
        items_list = binding.infoItemList.itemsList
        // The picker only offers video MIME types, and its result is handled by resultLauncher.
        binding.fab.setOnClickListener { view ->
            resultLauncher.launch(arrayOf("video/*"))
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Nothing is removed unless the user presses OK.
     */
    override fun onItemDelete(item: Any) {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(resources.getString(R.string.confirm))
        dialog.setMessage(resources.getString(R.string.are_you_sure_you_want_to_delete_this_video))

        dialog.setPositiveButton(android.R.string.ok) { dialog, which ->
            try {
                // A non-Video item throws ClassCastException here, which the catch below reports.
                DatabaseHandler.getInstance(requireContext())!!.deleteLocalVideo(item as Video)
                DatabaseHandler.getInstance(requireContext())!!.deleteSegmentByVideoId(
                    item.id
                )
                (activity as MainActivity).localVideoDetailsFragment.viewModel.convertingVideoIds.remove(
                    item.id
                )
                // Drops every in-memory segment of this video from the shared list.
                GlobalApplication.segments.removeAll((GlobalApplication.segments.filter { it.videoId == item.id }).toSet())
                // The video's own files live in a folder under filesDir named by its id.
                val dir = File(requireContext().filesDir, item.id)
                if (dir.exists())
                    Utils.deleteRecursive(dir)
                retry()
            } catch (e: Exception) {
                // A failed step is reported and the list shows what is left.
                Utils.showError(requireContext(), e, null, UserAction.SOMETHING_ELSE)
                retry()
            }
        }

        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.show()
    }

    override fun loadDataList() {
        viewModel.getLocalVideosDBService(requireContext())
    }

    override fun resetPaging() {
        viewModel.currentPage = 0
    }

    override fun retry() {
        reload()
    }


    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(VideoDBViewModel::class.java)
        setObserveLive(viewModel)
        // A null list is ignored, and any non-null list is handed to displayVideo.
        val videosObserver =
            Observer<ArrayList<Any>> { t ->
                t?.let {
                    displayVideo(t)
                }
            }
        // Observation is tied to the fragment's lifecycle, not to its view's.
        viewModel.videos.observe(this, videosObserver)
    }

    override fun setupAPIService() {
    }

    /**
     * Loads the stored videos as soon as the view is set up.
     */
    override fun initView(view: View) {
        Log.d(TAG, "setupViewModel")
        loadDataList()
    }

    override fun initListeners(v: View) {
    }
    /**
     * Registered as a property initializer, so registration happens when the fragment is created,
     * which the Activity Result API requires. A null uri means the user cancelled and nothing
     * happens.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            var videoId = ""
            // Falls back to an empty device id when none is stored.
            var deviceID = Utils.getSP("String", "device_id","").toString()
            // Persistent permission lets the saved uri be opened again after the app restarts.
            requireContext().contentResolver.takePersistableUriPermission(
                uri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            val cursor = requireContext().contentResolver.query(
                uri!!, null, null, null, null, null
            )
            var displayName = ""
            var size = ""
            // Duration is in seconds as a Double; MediaPlayer reports milliseconds, so 93500 ms
            // becomes 93.5. If MediaPlayer fails, Utils.getMediaDuration is used instead. The
            // player is only needed for the duration, so it is released at once.
            var duration = try {
                MediaPlayer.create(context, uri).let { player -> (player.duration.toDouble() / 1000).also { player.release() } }
            } catch (e: Exception) {
                Utils.getMediaDuration(requireContext(), uri)
            }
            if (cursor != null) {
                // use closes the cursor. If it has no row, name and size keep their empty
                // defaults.
                cursor.use { openCursor ->
                    if (openCursor.moveToFirst()) {
                        displayName =
                            openCursor.getString(openCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        val sizeIndex: Int =
                            openCursor.getColumnIndex(OpenableColumns.SIZE)
                        // Size is read as text because it only goes into the id string.
                        size = openCursor.getString(sizeIndex)
                    }
                }
            }

            // The local video id is derived from the device id and the file's name, size and duration
            videoId = Utils.md5((deviceID + displayName + size + duration))
            // Picking the same file again gives the same id, so only its uri and site are
            // refreshed, and the stored title and duration are kept.
            var localVideo = DatabaseHandler.getInstance(requireActivity())!!.getLocalVideoByID(videoId)
            if (localVideo != null) {
                localVideo.snippet.videoUri = uri
                localVideo.site = Site.LOCAL
                DatabaseHandler.getInstance(requireActivity())!!.updateLocalVideo(localVideo)
            }
            else {
                val video = Video()
                video.id = videoId
                video.snippet.title = displayName
                // Duration is stored as an ISO 8601 period. For example, 93.5 seconds rounds to 94
                // and is stored as "PT94S".
                video.contentDetails.duration =
                    "PT" + duration.roundToInt() + "S"
                video.snippet.videoUri = uri
                video.site = Site.LOCAL
                DatabaseHandler.getInstance(requireActivity())!!.addLocalVideo(video)
            }
            // Reloads the list so the added or updated video appears.
            retry()
        }
    }
}
