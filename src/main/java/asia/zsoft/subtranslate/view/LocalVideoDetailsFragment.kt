/*
 * Plays a local video file in an ExoPlayer inside the player view and keeps the original and
 * translated caption lists in step with playback. It can also start transcription and translation
 * and save the translated subtitles. setupViewModel takes the activity-scoped
 * LocalVideoDetailsViewModel, and initView builds the player together with a ProgressTracker whose
 * PositionListener passes the position, in seconds, to both caption managers. Their listeners then
 * scroll the dictionary page and update the on-player caption. Each call to initializeAndPlayVideo
 * reaches updateVideoDetails, which resets the player and captions for viewModel.video.
 * onDestroyView stops the tracker and releases the player built in initView.
 */
package asia.zsoft.subtranslate.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.viewbinding.library.fragment.viewBinding
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.recyclerview.widget.LinearLayoutManager
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Constants.Companion.TAG
import asia.zsoft.subtranslate.Common.Enum.PlayerControl
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.DefaultYouTubePlayerMenu
import asia.zsoft.subtranslate.Common.Utils.FullScreenHelper
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.ProgressTracker
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.databinding.FragmentLocalVideoDetailsBinding
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.view.Adapter.ViewPager.VideoDetailsPagerAdapter
import asia.zsoft.subtranslate.viewmodel.LocalVideoDetailsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.toFloat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.MenuItem
import java.io.File
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class LocalVideoDetailsFragment : BaseVideoDetailsFragment(R.layout.fragment_local_video_details) {
    private lateinit var videoDetailsPagerAdapter: VideoDetailsPagerAdapter

    private lateinit var progressTracker: ProgressTracker
    public override val binding: FragmentLocalVideoDetailsBinding by viewBinding()
    private lateinit var onMenuItemClickListener: View.OnClickListener
    private lateinit var onPlaybackRateTvClickListener: View.OnClickListener
    private lateinit var playbackRateMenu: DefaultYouTubePlayerMenu
    var fullScreenHelper: FullScreenHelper? = null
    var orientationSavedState: Int = 0
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    val FIND_SUGGESTION_SIMULATED_DELAY: Long = 250L
    private var translateMethodBS: BottomSheetDialog? = null
    /**
     * Registered as a field so the launcher exists before the fragment starts. The callback writes
     * the translated (dst) caption entries to the document the user created, and a cancelled
     * picker returns a null uri, so nothing is written.
     */
    val saveSrtFile = registerForActivityResult(
        ActivityResultContracts.CreateDocument()
    ) { uri ->
        if (uri != null) {
            Utils.writeSubtitleFile(
                requireContext(),
                uri,
                viewModel.dstCaptionManager.entries
            )
        }
    }
    /**
     * Built in initView; every player button, the dictionary SEEK handler and updateVideoDetails
     * use it, so none of them may run before initView.
     */
    private lateinit var exoPlayer: ExoPlayer
    fun getVideoDetailsPagerAdapter(): VideoDetailsPagerAdapter {
        return videoDetailsPagerAdapter
    }

    fun setVideoDetailsPagerAdapter(videoDetailsPagerAdapter: VideoDetailsPagerAdapter) {
        this.videoDetailsPagerAdapter = videoDetailsPagerAdapter
    }

    fun getProgressTracker(): ProgressTracker {
        return progressTracker
    }

    fun setProgressTracker(progressTracker: ProgressTracker) {
        this.progressTracker = progressTracker
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is made on every view creation, but it shares childFragmentManager with
        // any page restored from the saved state.
        videoDetailsPagerAdapter = VideoDetailsPagerAdapter(childFragmentManager)
        // On recreation the child fragment manager restores the dictionary page, if it was made;
        // the pager shows that instance, so it is the one used.
        if (savedInstanceState != null) {
            dictionaryFragment = childFragmentManager.fragments.filterIsInstance<DictionaryFragment>().firstOrNull() ?: dictionaryFragment
        }
        videoDetailsPagerAdapter.addFragment(dictionaryFragment)
        binding.commonVideoDetails.viewpager.adapter = videoDetailsPagerAdapter
        binding.commonVideoDetails.tablayout.setupWithViewPager(binding.commonVideoDetails.viewpager)

        // Applies the caption display settings to captionTv, passing the player view height that
        // is current at this point.
        viewModel.applySetting(
            requireActivity(),
            binding.playerView.height,
            binding.playerView.findViewById<TextView>(R.id.captionTv)
        )

        /* PLAYER LISTENER */
        dictionaryFragment.playerListener = playerListener@{ playerControl, value ->
            when (playerControl) {
                PlayerControl.PLAY -> {}
                PlayerControl.PAUSE -> {
                    pauseVideo()
                }
                // The value is a caption index, and start and dur are in seconds, so they are
                // scaled to milliseconds. For example, start 12.345 and dur 2.0 give a window from
                // 12345 to 14345 ms. A wrong cast, null entries or an index out of range all fall
                // into the catch and are only logged.
                PlayerControl.SEEK -> {
                    try {
                        val index = value as Int
                        val startTime =
                            (1000 * viewModel.orgCaptionManager.entries!![index].start).roundToLong()
                        val endTime =
                            (1000 * (viewModel.orgCaptionManager.entries!![index].start + viewModel.orgCaptionManager.entries!![index].dur)).roundToLong()
                        // Already playing inside the selected caption, no seek needed
                        if (startTime < exoPlayer.currentPosition && exoPlayer.currentPosition < endTime) {
                            return@playerListener
                        }
                        val layoutManager =
                            dictionaryFragment.binding.originalCaptionCv.layoutManager as LinearLayoutManager?
                        if (index == layoutManager!!.findFirstVisibleItemPosition()) {
                            exoPlayer.seekTo(startTime)
                        }
                    } catch (e: Exception) {
                        Log.i(TAG, e.stackTraceToString())
                    }
                }
            }
        }

        // Only scrolls the dictionary list; the on-player caption text is driven by the dst
        // manager's listener, which updateVideoDetails sets.
        viewModel.orgCaptionManager.listener = { currentEntry, currentIndex ->
            dictionaryFragment.scrollToPosition(currentIndex)
        }

        /* PLAYER */
        playbackRateMenu = DefaultYouTubePlayerMenu(requireContext())
        onPlaybackRateTvClickListener = View.OnClickListener {
            playbackRateMenu.show(binding.playerView.findViewById(R.id.playbackRateIv))
        }
        // onMenuItemClickListener is lateinit and is assigned in initListeners, so that method
        // must already have run by this point or this loop throws.
        for (value in Constants.playbackRateValueList) {
            val menuItem = MenuItem(value, null, onMenuItemClickListener)
            playbackRateMenu.addItem(menuItem)
        }

    }

    override fun setupViewModel() {
        viewModel = ViewModelProviders.of(requireActivity()).get(LocalVideoDetailsViewModel::class.java)
        setObserveLive(viewModel)
        javascriptInterface = this
        site = Site.LOCAL

        // Observed with the fragment itself as lifecycle owner rather than viewLifecycleOwner.
        // Each non-null key is passed on so that only that setting is reapplied.
        viewModel.isConfigChanged.observe(this, Observer {
            it?.let { config ->
                isConfigChanged(config)
            }
        })

        // Observed for the life of the view; any emitted value, true or false, shows the save
        // button.
        viewModel.canSaveSubfile.observe(viewLifecycleOwner) {
            binding.playerView.findViewById<ImageView>(R.id.saveSubIv).visibility = View.VISIBLE
        }
        super.setupViewModel()
        Log.i(TAG, "setupViewModel $site")
    }

    private fun isConfigChanged(key: String) {
        viewModel.applySetting(
            requireActivity(),
            binding.playerView.height,
            binding.playerView.findViewById<TextView>(R.id.captionTv),
            key
        )
    }

    override fun initializeAndPlayVideo() {
        Log.i(TAG, "initializeAndPlayVideo")
        super.initializeAndPlayVideo()
        // Hides the save button for the newly loaded video until canSaveSubfile emits again.
        binding.playerView.findViewById<ImageView>(R.id.saveSubIv).visibility = View.GONE
        updateVideoDetails()
    }

    override fun initView(view: View) {
        fullScreenHelper = FullScreenHelper(binding.playerView)
        binding.playerView.findViewById<ImageView>(R.id.enterPip).visibility = View.VISIBLE

        // DefaultDataSource lets the same player read local file and content URIs as well as
        // network ones.
        exoPlayer = ExoPlayer.Builder(requireActivity())
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    DefaultDataSource.Factory(requireActivity())
                )
            )
            .build()
        binding.playerView.player = exoPlayer
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                // READY asks the dictionary page to scroll and keeps the screen on, and ENDED lets
                // it turn off. Buffering and idle states leave the keepScreenOn flag unchanged.
                when (playbackState) {
                    Player.STATE_READY -> {
                        dictionaryFragment.forceScroll = true
                        binding.playerView.keepScreenOn = true
                    }
                    Player.STATE_ENDED -> {
                        binding.playerView.keepScreenOn = false
                    }
                    else -> {}
                }
            }
        })
        // The tracker reports positions to PositionListener; it is started only in
        // updateVideoDetails, when a translated subtitle file exists.
        setProgressTracker(ProgressTracker(exoPlayer, PositionListener()))
    }

    override fun setVideo(video: Video, forceUpdate: Boolean) {
        // Reloads only when no video is set, the id differs or forceUpdate is true, so calling
        // again with the same video does nothing.
        if (viewModel.video == null || video.id != viewModel.video?.id || forceUpdate) {
            viewModel.video = video
            super.setVideo(video, forceUpdate)
        }
    }

    /**
     * Plays the local video whose id is held in videoID, if the database has it. Afterwards
     * videoID is cleared so a later call does not load it again. Database errors and a missing
     * record are only logged.
     */
    fun setEmptyVideo() {
        Log.i(TAG, "setEmptyVideo")
        try {
            Log.i(TAG, "videoID: $videoID")
            if (videoID != "") {
                val video = DatabaseHandler.getInstance(GlobalApplication.getAppContext()).getLocalVideoByID(videoID)
                Log.i(TAG, video.toString())
                video?.let {
                    setVideo(video)
                    initializeAndPlayVideo()
                    videoID = ""
                }
            }
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
            Log.i(TAG, e.message.toString())
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Settings are reapplied whether the fragment is being shown or hidden.
        viewModel.applySetting(
            requireActivity(),
            binding.playerView.height,
            binding.playerView.findViewById<TextView>(R.id.captionTv)
        )
    }

    override fun initListeners(view: View) {
        super.initListeners(view)
        // Maps the tapped row's text to a speed by its position in
        // Constants.playbackRateValueList: entries 0 to 4 give 0.25x, 0.5x, 1x, 1.5x and 2x. Text
        // matching no entry leaves the speed unchanged but still closes the menu, while an empty
        // row returns before dismissing it.
        onMenuItemClickListener = View.OnClickListener {
            val textView = (it as LinearLayout).getChildAt(0) as MaterialTextView
            if (textView.text.isEmpty()) return@OnClickListener
            if (textView.text == Constants.playbackRateValueList[0]) {
                exoPlayer.setPlaybackSpeed(PlayerConstants.PlaybackRate.RATE_0_25.toFloat())
            } else if (textView.text == Constants.playbackRateValueList[1]) {
                exoPlayer.setPlaybackSpeed(PlayerConstants.PlaybackRate.RATE_0_5.toFloat())
            } else if (textView.text == Constants.playbackRateValueList[2]) {
                exoPlayer.setPlaybackSpeed(PlayerConstants.PlaybackRate.RATE_1.toFloat())
            } else if (textView.text == Constants.playbackRateValueList[3]) {
                exoPlayer.setPlaybackSpeed(PlayerConstants.PlaybackRate.RATE_1_5.toFloat())
            } else if (textView.text == Constants.playbackRateValueList[4]) {
                exoPlayer.setPlaybackSpeed(PlayerConstants.PlaybackRate.RATE_2.toFloat())
            }
            playbackRateMenu.dismiss()
        }
        binding.playerView.findViewById<ImageView>(R.id.playbackRateIv).setOnClickListener {
            onPlaybackRateTvClickListener.onClick(
                binding.playerView.findViewById(R.id.playbackRateIv)
            )
        }

        binding.playerView.findViewById<ImageView>(R.id.settingIv).setOnClickListener {
            val bs = SettingsBottomSheetDialogFragment.newInstance("LOCAL")
            bs.show(childFragmentManager, bs.tag)
        }

        binding.playerView.findViewById<ImageView>(R.id.fullscreenIv).setOnClickListener {
            fullScreenHelper?.toggleFullScreen()
        }

        binding.playerView.findViewById<ImageView>(R.id.customActionLeftIv).setOnClickListener {
            // Jumps 10 000 ms (ten seconds) back from the current content position; the next
            // button jumps the same amount forward.
            exoPlayer.seekTo(exoPlayer.contentPosition - 10000)
        }

        binding.playerView.findViewById<ImageView>(R.id.customActionRghtIv).setOnClickListener {
            exoPlayer.seekTo(exoPlayer.contentPosition + 10000)
        }

        binding.playerView.findViewById<ImageView>(R.id.saveSubIv).setOnClickListener {
            if (viewModel.video != null) {
                // The title is treated as a file name and its extension is dropped, so a title
                // like clip.mp4 suggests clip.srt in the save dialog.
                val subFileName = File(viewModel.video!!.snippet.title).nameWithoutExtension
                saveSrtFile.launch("$subFileName.srt")
            }
        }

        fullScreenHelper?.addFullScreenListener(object : YouTubePlayerFullScreenListener {
            override fun onYouTubePlayerEnterFullScreen() {
                // The current orientation request is stored before landscape is forced, so leaving
                // full screen can restore it.
                orientationSavedState = requireActivity().requestedOrientation
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                binding.playerView.findViewById<ImageView>(R.id.fullscreenIv).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.ayp_ic_fullscreen_exit_24dp)
                )
            }

            override fun onYouTubePlayerExitFullScreen() {
                requireActivity().requestedOrientation = orientationSavedState
                binding.playerView.findViewById<ImageView>(R.id.fullscreenIv).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.ayp_ic_fullscreen_24dp)
                )
            }
        })

        binding.commonVideoDetails.freeTranslateBtn.setOnClickListener {
            transcribeAndTranslate(false)
        }

        binding.commonVideoDetails.premiumTranslateBtn.setOnClickListener {
            transcribeAndTranslate(true)
        }
    }

    /**
     * Writes the segment's job status into the matching local video record, then reloads the local
     * video list so the new status shows. The reload runs even when no record is found, and it
     * depends on the host activity being MainActivity.
     */
    override fun updateTranslateStatusOnList(segment: Segment) {
        val localVideo = DatabaseHandler.getInstance(requireContext()).getLocalVideoByID(segment.videoId)
        localVideo?.let {
            it.translateStatus = segment.jobStatus
            DatabaseHandler.getInstance(requireContext()).updateLocalVideo(it)
        }
        (activity as MainActivity).mainFragment.localVideoFragment.reload()
    }

    /**
     * Requires a signed-in user; otherwise it shows a toast and starts sign-in. The ISO 8601
     * duration becomes whole minutes, for example PT2M30S gives 150 s, which is 2.5 and rounds to
     * 3. In the premium case that number is shown as the coins needed and passed to
     * validateTranslate.
     */
    fun transcribeAndTranslate(isPremium: Boolean) {
        if (GlobalApplication.firebaseFunctions.mAuth.currentUser != null) {
            requestPushNotification()
            val audioLength =
                (Utils.convertISO8601toSeconds(viewModel.video!!.contentDetails.duration) / 60F).roundToInt()
            val alertDialog = AlertDialog.Builder(requireActivity())
            val message =
                if (isPremium) {
                    String.format(
                        requireContext().getString(R.string.number_of_coins_needed),
                        audioLength
                    )
                } else {
                    requireContext().getString(R.string.confirm_translate)
                }
            alertDialog.setTitle(GlobalApplication.getAppContext().getString(R.string.confirm))
            alertDialog.setMessage(message)
            alertDialog.setPositiveButton(android.R.string.ok) { dialog, which ->
                binding.commonVideoDetails.detailContentRootHidingRl.visibility = View.GONE
                if (!validateTranslate(isPremium, audioLength)) {
                    return@setPositiveButton
                }
                // Makes a folder named after the video id under filesDir; mkdir creates only that
                // one level, which is enough because filesDir is the parent.
                if (!File(requireContext().filesDir, viewModel.video?.id).exists()) {
                    File(requireContext().filesDir, viewModel.video?.id).mkdir()
                }

                // splitVideo receives the full length in seconds, not the rounded minute count
                // used for the dialog and validation.
                viewModel.splitVideo(
                    requireContext(),
                    isPremium,
                    Utils.convertISO8601toSeconds(viewModel.video!!.contentDetails.duration)
                )
            }
            alertDialog.setNegativeButton(android.R.string.cancel) { _, _ -> }
            alertDialog.show()
        } else {
            Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.please_login_to_use_this_feature),
                            Toast.LENGTH_LONG
                        )
                        .show()
            signIn()
        }
    }

    @Suppress("DEPRECATION")
    private fun getScreenWidth(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets =
                windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                )
            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Resets everything for viewModel.video: the caption text, the dictionary page, the player's
     * media item, the player height and both caption lists. It then reloads the captions if a
     * translated file exists and shows loading while a translation or conversion for this id is
     * still running.
     */
    private fun updateVideoDetails() {
        Log.i(TAG, "updateVideoDetails")
        // Same lookup as translatingSegment below; a matching pending segment turns loading on
        // through the view model.
        val pendingSegment = GlobalApplication.segments.find { segment ->
            segment.videoId == viewModel.video?.id
        }
        if (pendingSegment != null) {
            viewModel.showLoading(true)
        }

        binding.playerView.findViewById<TextView>(R.id.captionTv).text = ""
        binding.playerView.keepScreenOn = true

        dictionaryFragment.initialControl(
            viewModel.video!!.id
        )

        exoPlayer.clearMediaItems()

        val screenWidth = getScreenWidth(requireActivity())
        val params: ViewGroup.LayoutParams = binding.playerView.layoutParams
        Log.i(TAG, "screenWidth${screenWidth}")
        // Keeps a 16:9 player. For example, a width of 1080 px gives 607.5, which rounds to 608 px
        // high.
        params.height = (screenWidth * 9f/16f).roundToInt()
        binding.playerView.layoutParams = params

        val mediaItem = MediaItem.Builder().setUri(viewModel.video!!.snippet.videoUri).build()
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        // Both caption lists are emptied after the new media item is prepared, so captions from
        // the previous video cannot be matched against the new timeline.
        viewModel.dstCaptionManager.clearEntries()
        viewModel.orgCaptionManager.clearEntries()

        val translatingSegment = GlobalApplication.segments.find { segment ->
            segment.videoId == viewModel.video?.id
        }

        updateTranslaterPanel()

        // Only an existing translated subtitle file makes playback start by itself and the tracker
        // run. Without one the video stays paused and captions are not updated by the tracker.
        if (viewModel.dstSubtitleFile(requireActivity()).exists()) {
            viewModel.fetchCaptionFile()
            setCaptionPanel()

            exoPlayer.playWhenReady = true
            progressTracker.run()
        } else {
            exoPlayer.playWhenReady = false
        }

        if (translatingSegment != null) {
            showLoading()
        }
        if (viewModel.convertingVideoIds.contains(viewModel.video?.id)){
            showLoading()
        }

        // Set on every load; it moves the on-player caption and the dictionary list together as
        // the translated entries advance.
        viewModel.dstCaptionManager.listener = { currentEntry, currentIndex ->
            updateCaptionOnPlayer(currentEntry)
            dictionaryFragment.scrollToPosition(currentIndex)
        }
    }

    /**
     * Hides the details content and turns on loading; any exception from the view model is
     * reported through Utils.showError instead of being thrown.
     */
    private fun showLoading(){
        binding.commonVideoDetails.detailContentRootHidingRl.visibility = View.GONE
        try {
            viewModel.showLoading(true)
        } catch (e: Exception) {
            Utils.showError(requireActivity(), e, null, UserAction.SOMETHING_ELSE, "showLoading", "none")
        }
    }

    override fun setupAPIService() {

    }

    /**
     * On a successful pick the old translated file is deleted and the chosen file is copied over
     * the original subtitle file. The translated entries are then cleared and loading is shown.
     * The double !! throws if the result carries no data URI. The translation bottom sheet is
     * hidden after 100 ms.
     */
    var filePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (viewModel.dstSubtitleFile(requireActivity()).exists()) {
                viewModel.dstSubtitleFile(requireActivity()).delete()
            }
            Utils.writeFileFromUri(requireActivity(), result.data!!.data!!, viewModel.orgSubtitleFile(requireActivity()))
            viewModel.showLoading(true)
            viewModel.dstCaptionManager.clearEntries()

            Handler(Looper.getMainLooper()).postDelayed({ translateMethodBS?.hide() }, 100L)
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback continues when the pause is caused by entering picture-in-picture.
        if (!requireActivity().isInPictureInPictureMode) pauseVideo()
    }

    override fun retry() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tracker is stopped before the player is released, so no further position callback
        // reaches it.
        progressTracker.stop()
        exoPlayer.release()
    }

    private inner class PositionListener : ProgressTracker.Listener {
        override fun progress(position: Int) {
            // The tracker gives milliseconds and the caption managers expect seconds, so 12345
            // becomes 12.345.
            viewModel.orgCaptionManager.UpdateTime(position / 1000F)
            viewModel.dstCaptionManager.UpdateTime(position / 1000F)
        }
    }

    fun pauseVideo() {
        exoPlayer.pause()
    }

    /**
     * Resumes playback after translation only while the fragment is visible, so a hidden fragment
     * does not start playing.
     */
    override fun processAfterTranslated() {
        if (isVisible) {
            exoPlayer.play()
        }
    }
}
