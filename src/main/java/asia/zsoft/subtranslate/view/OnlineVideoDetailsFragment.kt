/*
 * Hosts an embedded YouTube player with a custom overlay and a two-page pager (caption dictionary
 * panel and related videos), keeping the player, the shared viewModel's caption managers and the
 * panel in step. onViewCreated builds the pager, starts the player through
 * initializeYoutubePlayer, wires the caption-manager listeners and loads any pending videoID
 * through setEmptyVideo, setVideo and initializeAndPlayVideo. Once the player is ready,
 * youTubePlayerCallback wires the overlay buttons, and youTubePlayerListener.onVideoId either
 * loads a saved translated file or asks for the caption list. The LiveData observers from
 * setupViewModel then drive getCaptionListSuccess, getCaption and isGetCaptionSuccessful, first
 * for "src" and then for "dest". Every onCurrentSecond tick pushes the playback time into both
 * caption managers, whose listeners draw the translated line and scroll the panel.
 */
package asia.zsoft.subtranslate.view

import android.app.PictureInPictureParams
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.viewbinding.library.fragment.FragmentViewBindingDelegate
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.PlayerControl
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.CustomPlayerUiController
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.FullScreenHelper
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.databinding.FragmentVideoDetailBinding
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.enums.TrackKind
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.view.Adapter.ViewPager.VideoDetailsPagerAdapter

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Implements View.OnClickListener with an empty onClick; the clicks that matter go to per-view
 * listeners set inside youTubePlayerCallback.
 */
open class OnlineVideoDetailsFragment : BaseVideoDetailsFragment(R.layout.fragment_video_detail),
    View.OnClickListener {
    override fun initView(v: View) {}
    lateinit var youtubePlayerSeekBar: YouTubePlayerSeekBar
    /**
     * Pager index of the dictionary page; it matches the order in which onViewCreated adds pages
     * on a fresh start. Only this class can change it.
     */
    var DICTIONARY_TAB = 0
        private set
    /**
     * Pager index of the related-videos page; onPageSelected compares against it so related videos
     * load only when that tab is opened.
     */
    val RELATED_VIDEO_TAB = 1
    /**
     * Holds the bundle passed to onViewCreated; within this class it is only stored.
     */
    var savedInstanceState: Bundle? = null
    lateinit var videoDetailsPagerAdapter: VideoDetailsPagerAdapter
    /**
     * Starts as a new instance but is replaced by the restored child fragment after recreation, so
     * calls such as clearList and updateRelatedVideo reach the page actually shown.
     */
    var relatedVideosFragment = RelatedVideosFragment()
    /**
     * Overlay inflated into the player by initializeYoutubePlayer. Several methods dereference it
     * with !!, so they need initializeYoutubePlayer to have run first; its height feeds
     * applySetting and the caption margin.
     */
    var customPlayerUi: View? = null
    /**
     * Created only in youTubePlayerCallback once the player is ready. Callers use ?. so calls made
     * before that, as in updateVideoDetails, do nothing.
     */
    var customPlayerUiController: CustomPlayerUiController? = null
    private var fullScreenHelper: FullScreenHelper? = null
    private val DIALOG_REQUEST_CODE = 1
    /**
     * Holds the activity's requestedOrientation captured when entering full screen, so leaving
     * full screen can restore it.
     */
    var orientationSavedState = 0
    /**
     * Bundle key under which onSaveInstanceState stores videoID and onViewCreated reads it back.
     */
    val SAVED_STATE_VIDEO_ID = "VideoID"

    public override val binding: FragmentVideoDetailBinding by FragmentViewBindingDelegate(
        FragmentVideoDetailBinding::class.java,
        this
    )

    override fun onClick(view: View) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity works here because super.onAttach has already attached the fragment; the
        // helper receives an empty vararg array of views.
        fullScreenHelper = FullScreenHelper(requireActivity(), *arrayOf())
    }

    /**
     * Null until youTubePlayerCallback receives the initialized player; playVideo, pauseVideo and
     * the SEEK handler check for null before using it.
     */
    var youTubePlayer: YouTubePlayer? = null

    /**
     * Added as a player listener in youTubePlayerCallback; its currentSecond lets the SEEK handler
     * tell whether playback is already inside a caption entry.
     */
    val tracker = YouTubePlayerTracker()
    /**
     * Registered as a field initializer, so it exists before the fragment starts, which the
     * Activity Result API requires. A null uri means the document picker was cancelled and nothing
     * is written; otherwise the translated track (dstCaptionManager) is written to the chosen
     * document.
     */
    val saveSrtFile =
        registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri: Uri? ->
            if (uri != null) {
                val entries = viewModel.dstCaptionManager.entries
                Utils.writeSubtitleFile(requireContext(), uri, entries)
            }
        }

    /**
     * Gatekeeper for loading a video. For the same id without forceUpdate it clears
     * needUpdateVideoDetails and returns before super, so the following initializeAndPlayVideo
     * does nothing. For a new id it stores the video and nulls captionListResponse; the observer
     * in setupViewModel ignores null, so the previous video's list is not processed again.
     */
    override fun setVideo(video: Video, forceUpdate: Boolean) {
        if (viewModel.video == null || video.id != viewModel.video?.id || forceUpdate) {
            viewModel.video = video
            viewModel.needUpdateVideoDetails = true
            if (viewModel.captionListResponse.value != null)
                viewModel.captionListResponse.value = null
        } else {
            viewModel.needUpdateVideoDetails = false
            return
        }
        super.setVideo(video, forceUpdate)
    }

    /**
     * Resets the visible state for a newly set video: it hides the save-subtitle button, picks the
     * play/pause button style, returns to the dictionary tab, empties both caption managers and
     * the on-player caption, sets the favorite icon from the database, records history and clears
     * related videos. Any exception is reported as UPDATE_VIDEO_DETAILS.
     */
    fun updateVideoDetails() {
        try {
            updateTranslaterPanel()
            binding.commonVideoDetails.detailContentRootHidingRl.visibility = View.GONE
            binding.youtubePlayerView.findViewById<ImageView>(R.id.saveSubIv).visibility = View.GONE
            // The native play/pause button is enabled only for videos from
            // Constants.defaultChannelId; every other channel gets it turned off.
            if (viewModel.video!!.snippet.channelId != Constants.defaultChannelId) customPlayerUiController?.setNativePlayPauseButton(
                false
            )
            else customPlayerUiController?.setNativePlayPauseButton(true)
            binding.commonVideoDetails.viewpager.currentItem = DICTIONARY_TAB
            dictionaryFragment.initialControl(videoID)
            viewModel.orgCaptionManager.clearEntries()
            viewModel.dstCaptionManager.clearEntries()
            binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv).text = ""

            // A non-empty Favorite lookup for this video's id means it is already a favorite, so
            // the filled icon is shown; otherwise the empty one.
            if (DatabaseHandler.getInstance(requireActivity())
                    .getVideos(VideoListType.Favorite, 0, 1, viewModel.video!!.id).isNotEmpty()
            )
                binding.youtubePlayerView.findViewById<ImageView>(R.id.favoriteIv)
                    .setImageDrawable(
                        Utils.getDrawable(
                            requireActivity(), R.attr.favorite
                        )
                    )
            else binding.youtubePlayerView.findViewById<ImageView>(R.id.favoriteIv)
                .setImageDrawable(
                    Utils.getDrawable(
                        requireActivity(), R.attr.unfavorite
                    )
                )
            // Only videos with a non-empty title are added to the History list.
            if (viewModel.video!!.snippet.title != "") DatabaseHandler.getInstance(
                requireActivity()
            ).addVideo(viewModel.video!!, VideoListType.History)
            relatedVideosFragment.clearList()
        } catch (ex: Exception) {
            Utils.showError(
                requireActivity(),
                ex,
                action = UserAction.UPDATE_VIDEO_DETAILS,
                requestID = if (viewModel.video != null) viewModel.video!!.id else videoID
            )
        }
        // Sits outside the try, so the caption position is recalculated even when the reset above
        // failed part-way.
        updateCaptionPosition()
    }

    /**
     * Restores the pending videoID, builds the pager, starts the player and connects the caption
     * managers and the dictionary panel to playback. Failures in the pager setup are reported as
     * UI errors; anything else is reported as PLAY_STREAM.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            this.savedInstanceState = savedInstanceState
            if (savedInstanceState != null) {
                // A saved bundle without this key throws at !!; the outer catch reports it.
                videoID =
                    savedInstanceState.getString(SAVED_STATE_VIDEO_ID)!!
            }
            try {
                videoDetailsPagerAdapter = VideoDetailsPagerAdapter(childFragmentManager)
                // On a fresh start the pages are added dictionary first, then related, matching
                // DICTIONARY_TAB and RELATED_VIDEO_TAB. On recreation the child fragments already
                // rebuilt by childFragmentManager are reused instead of new instances.
                if (savedInstanceState == null) {
                    videoDetailsPagerAdapter.addFragment(dictionaryFragment)
                    videoDetailsPagerAdapter.addFragment(relatedVideosFragment)
                } else {
                    for (fragment in childFragmentManager.fragments) {
                        if (fragment is DictionaryFragment || fragment is RelatedVideosFragment)
                            videoDetailsPagerAdapter.addFragment(fragment)
                        // The restored pages are the ones shown, so the fields point at them.
                        if (fragment is DictionaryFragment) dictionaryFragment = fragment
                        if (fragment is RelatedVideosFragment) relatedVideosFragment = fragment
                    }
                }
                binding.commonVideoDetails.viewpager.adapter = videoDetailsPagerAdapter
                binding.commonVideoDetails.tablayout.setupWithViewPager(binding.commonVideoDetails.viewpager)
                binding.commonVideoDetails.viewpager.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int, positionOffset: Float, positionOffsetPixels: Int
                    ) {
                    }

                    // Related videos load only when their tab is selected; a failure, such as
                    // viewModel.video still being null, is logged and otherwise ignored.
                    override fun onPageSelected(position: Int) {
                        try {
                            if (position == RELATED_VIDEO_TAB) {
                                relatedVideosFragment.updateRelatedVideo(viewModel.video!!)
                            }
                        } catch (ex: Exception) {
                            Log.i(Constants.TAG, ex.stackTraceToString())
                        }
                    }
                })
            } catch (ex: Exception) {
                Utils.showError(requireActivity(), ex, action = UserAction.UI_ERROR)
            }
            // Must run before applySetting below, which reads customPlayerUi!!.height.
            initializeYoutubePlayer()
            // The original track only moves the panel to its current row; the translated track
            // also draws its current entry on the player.
            viewModel.orgCaptionManager.listener = { currentEntry, currentIndex ->
                dictionaryFragment.scrollToPosition(currentIndex)
            }
            viewModel.dstCaptionManager.listener = { currentEntry, currentIndex ->
                updateCaptionOnPlayer(currentEntry)
                dictionaryFragment.scrollToPosition(currentIndex)
            }
            // Loads the id restored from the bundle, if any, through setVideo and
            // initializeAndPlayVideo.
            setEmptyVideo()
            viewModel.applySetting(
                requireActivity(), customPlayerUi!!.height,
                binding.youtubePlayerView.findViewById(R.id.captionTv)
            )
            // Lets the dictionary panel drive the player. The label lets the SEEK branch return
            // early when no jump is needed.
            dictionaryFragment.playerListener = setPlayerListener@{ playerControl: PlayerControl, data: Any? ->
                when (playerControl) {
                    PlayerControl.PLAY -> playVideo()
                    PlayerControl.PAUSE -> pauseVideo()
                    PlayerControl.SEEK -> try {
                        // data carries the caption row index for SEEK; a non-Int value or an
                        // out-of-range index throws and is only logged below.
                        val i = data as Int
                        // Both bounds are whole seconds. With start 12.4 and dur 3.0, start is
                        // 12400 ms, which gives 12 s, and the end is 15400 ms, which gives 15 s.
                        val start = TimeUnit.MILLISECONDS.toSeconds(
                            Math.round(
                                viewModel.orgCaptionManager.entries!![i].start * 1000
                            )
                        )
                        val end = TimeUnit.MILLISECONDS.toSeconds(
                            Math.round(
                                (viewModel.orgCaptionManager.entries!![i].start + viewModel.orgCaptionManager.entries!![i].dur) * 1000
                            )
                        )
                        Log.i(
                            "TAG",
                            "start:" + start + " end:" + end + " currentSecond:" + tracker.currentSecond
                        )
                        // With the bounds 12 and 15, a currentSecond of 13.0 returns without
                        // seeking; exactly 12.0 or 15.0 does not, because both comparisons are
                        // strict.
                        if (start < tracker.currentSecond && tracker.currentSecond < end) return@setPlayerListener
                        // A seek happens only when the tapped row is the first visible row of the
                        // original-caption list and the player exists; the target is the unrounded
                        // entry start.
                        if (i == (dictionaryFragment.binding.originalCaptionCv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() && youTubePlayer != null) youTubePlayer!!.seekTo(
                            viewModel.orgCaptionManager.entries!![i].start.toFloat()
                        )
                    } catch (ex: Exception) {
                        Log.i(Constants.TAG, ex.stackTraceToString())
                    }
                }
            }
        } catch (ex: Exception) {
            Utils.showError(
                requireActivity(),
                ex,
                action = UserAction.PLAY_STREAM,
                requestID = if (viewModel.video != null) viewModel.video!!.id else videoID
            )
        }
    }

    /**
     * Retrying only rebuilds the translator panel through updateTranslaterPanel.
     */
    override fun retry() {
        updateTranslaterPanel()
    }

    /**
     * Waits for the next global layout so the overlay height is measured, then sizes and places
     * the caption view at the bottom centre with 20 px side margins. Each call adds its own
     * listener, and that listener removes itself after one run.
     */
    fun updateCaptionPosition() {
        customPlayerUi!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val captionLayoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // bottom margin as a percentage of the player height
                val distanceFromEdge = Utils.getSP("Int", "distance_from_edge", 0) as Int
                // Clamps the stored percentage: values above 100 fall back to 10, so a height of
                // 600 px with distanceFromEdge = 25 gives a 150 px margin, and with 150 gives 60 px.
                val bottomMargin = customPlayerUi!!.height * (if (distanceFromEdge > 100) 10 else distanceFromEdge) / 100
                captionLayoutParams.setMargins(20, 0, 20, bottomMargin)
                captionLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER
                binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv).layoutParams = captionLayoutParams
                // Removing the listener makes the placement run once per call rather than on every
                // later layout pass.
                customPlayerUi!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Does its work only when setVideo flagged a new video. It runs the base setup, resets the
     * details, then cues the video at 0 s. In landscape it clicks the fullscreen button so the
     * player matches the orientation.
     */
    override fun initializeAndPlayVideo() {
        if (viewModel.needUpdateVideoDetails) {
            super.initializeAndPlayVideo()
            updateVideoDetails()
            // Cue rather than load, so playback starts only through playVideo or the VIDEO_CUED
            // handler. A player not ready yet cues the set video itself once it is.
            youTubePlayer?.cueVideo(viewModel.video!!.id, 0f)
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.youtubePlayerView.findViewById<ImageView>(R.id.fullscreenIv).performClick()
            }
        }
    }

    /**
     * Turns a pending videoID into a Video carrying only id and site, loads it, then resets
     * videoID so the same id is not loaded twice. Exceptions are swallowed silently.
     */
    open fun setEmptyVideo() {
        try {
            if (videoID != "") {
                val video = Video()
                video.id = videoID
                video.site = site
                setVideo(video)
                initializeAndPlayVideo()
                videoID = ""
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Reapplies the caption settings whenever the fragment is shown or hidden; a failure, for
     * example before the overlay exists, is ignored.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            viewModel.applySetting(
                requireActivity(), customPlayerUi!!.height,
                binding.youtubePlayerView.findViewById(R.id.captionTv)
            )
        } catch (ex: Exception) {
        }
    }

    override fun initListeners(view: View) {
        super.initListeners(view)
    }

    override fun setupAPIService() {}

    /**
     * Observers are bound to the fragment's lifecycle and registered before super.setupViewModel.
     * The first three skip null values; the canSaveSubfile observer shows the save button on any
     * emission, whatever its value.
     */
    override fun setupViewModel() {
        setObserveLive(viewModel)
        viewModel.captionListResponse.observe(this) {
            if (it != null) getCaptionListSuccess(it)
        }
        viewModel.isGetCaptionSuccessful.observe(this) {
            if (it != null)
                isGetCaptionSuccessful(it)
        }

        viewModel.isConfigChanged.observe(this) {
            if (it != null)
                isConfigChanged(it)
        }

        viewModel.canSaveSubfile.observe(this) {
            binding.youtubePlayerView.findViewById<ImageView>(R.id.saveSubIv).visibility = View.VISIBLE
        }
        super.setupViewModel()
    }

    /**
     * A change of "native_language" downloads the current original track again; any other key is
     * passed to applySetting so only that setting is reapplied to the caption view.
     */
    fun isConfigChanged(key: String) {
        when(key){
            "native_language" -> {
                getCaption()
            }
            else -> viewModel.applySetting(
                requireActivity(), customPlayerUi!!.height,
                binding.youtubePlayerView.findViewById(R.id.captionTv), key)
        }
    }

    /**
     * Handles caption results in two steps. "src" fills the panel and asks for the same track with
     * the default translate language; an empty or null original track reports DOWNLOAD_FAILED.
     * "dest" starts playback outside the default channel and reports TRANSLATE when no translated
     * entries exist.
     */
    fun isGetCaptionSuccessful(track: String) {
        if (track == "src") {
            if (viewModel.orgCaptionManager.entries != null && viewModel.orgCaptionManager.entries!!.isNotEmpty()) {
                Log.i(Constants.TAG, "call updatePanelCaption 2")
                dictionaryFragment.updatePanelCaption(
                    viewModel.orgCaptionManager,
                    Utils.defaultTranslateLanguage.snippet.language,
                    binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv).visibility
                )
                // Unlike getCaption, this request passes Utils.defaultTranslateLanguage as an
                // extra argument.
                viewModel.getCaptionService(
                    requireActivity(),
                    viewModel.orgCaption.snippet.language,
                    viewModel.orgCaption.snippet.trackKind,
                    this,
                    Utils.defaultTranslateLanguage.snippet.language
                )
            } else
                Utils.showError(
                    GlobalApplication.appContext,
                    Throwable("Can not get caption"),
                    action = UserAction.DOWNLOAD_FAILED,
                    tag = "getCaptionService",
                    requestID = videoID
                )
        }
        if (track == "dest") {
            // For the default channel playback is not started here; that channel shows the native
            // play/pause button instead (see updateVideoDetails).
            if (viewModel.video!!.snippet.channelId != Constants.defaultChannelId) playVideo()
            if (viewModel.dstCaptionManager.entries == null) Utils.showError(
                GlobalApplication.appContext,
                Throwable("Can not get translate"),
                action = UserAction.TRANSLATE,
                tag = "getCaptionService",
                requestID = videoID
            )
        }
        // Loading is hidden only once both tracks have entries, whichever result arrives last.
        if (viewModel.dstCaptionManager.entries != null
            && viewModel.orgCaptionManager.entries != null
        ) viewModel.showLoading(false)
    }

    /**
     * Attaches a count badge to the translate icon after layout, since the offset needs the badge
     * container's measured width. A width of 200 px gives a horizontal offset of 200 / 2 - 35 =
     * 65; the vertical offset is fixed at 35. The listener removes itself after one run.
     */
    fun showTranslateBadger(captionListSize: Int) {
        binding.youtubePlayerView.findViewById<ImageView>(R.id.translateIv).viewTreeObserver.addOnGlobalLayoutListener(
            object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val badgeDrawable = BadgeDrawable.create(requireActivity())
                    badgeDrawable.number = captionListSize
                    badgeDrawable.horizontalOffset =
                        binding.youtubePlayerView.findViewById<FrameLayout>(R.id.badgeFL).measuredWidth / 2 - 35
                    badgeDrawable.verticalOffset = 35
                    BadgeUtils.attachBadgeDrawable(
                        badgeDrawable,
                        binding.youtubePlayerView.findViewById<ImageView>(R.id.translateIv),
                        binding.youtubePlayerView.findViewById<FrameLayout>(R.id.badgeFL)
                    )
                    binding.youtubePlayerView.findViewById<ImageView>(R.id.translateIv).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })
    }

    /**
     * Receives the player once it is ready and wires the overlay controls, listeners and seek bar
     * to it. It also serves as the seek bar's listener. Any exception while wiring is swallowed,
     * so a failure leaves the remaining controls unwired.
     */
    val youTubePlayerCallback: YouTubePlayerCallback =
        object : YouTubePlayerCallback, YouTubePlayerSeekBarListener {
            override fun onYouTubePlayer(initializedYouTubePlayer: YouTubePlayer) {
                try {
                    Log.i(Constants.TAG, "initial youtube player")
                    youTubePlayer = initializedYouTubePlayer
                    youTubePlayer!!.addListener(tracker)
                    customPlayerUiController = CustomPlayerUiController(
                        requireActivity(),
                        customPlayerUi!!,
                        initializedYouTubePlayer,
                        binding.youtubePlayerView
                    )
                    // Picture-in-picture is entered only when the device reports the feature: with
                    // default params on API 26 and above, and through the no-argument call below
                    // that.
                    customPlayerUiController?.enterPIP?.setOnClickListener {
                        val supportsPIP =
                            requireActivity().packageManager
                                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val params: PictureInPictureParams =
                                PictureInPictureParams.Builder().build()
                            if (supportsPIP) requireActivity().enterPictureInPictureMode(params)
                        } else if (supportsPIP) requireActivity().enterPictureInPictureMode()
                    }

                    binding.youtubePlayerView.findViewById<ImageView>(R.id.saveSubIv)
                        .setOnClickListener {
                            if (viewModel.video != null)
                                // The file name is the video title plus ".srt"; saving happens in
                                // the saveSrtFile result callback.
                                saveSrtFile.launch(viewModel.video!!.snippet.title + ".srt")
                        }
                    // Toggles the favorite state. An existing Favorite entry for this id is
                    // removed and the empty icon shown; otherwise the video is added and the
                    // filled icon shown, with a toast either way.
                    binding.youtubePlayerView.findViewById<ImageView>(R.id.favoriteIv)
                        .setOnClickListener {
                            if (DatabaseHandler.getInstance(requireActivity()).getVideos(
                                    VideoListType.Favorite,
                                    0,
                                    1,
                                    viewModel.video!!.id
                                ).isNotEmpty()
                            ) {
                                DatabaseHandler.getInstance(requireActivity()).removeVideo(
                                    viewModel.video!!, VideoListType.Favorite
                                )
                                Toast.makeText(
                                    requireActivity(),
                                    resources.getString(R.string.removed_video_to_favorite_list),
                                    Toast.LENGTH_SHORT
                                ).show()
                                binding.youtubePlayerView.findViewById<ImageView>(R.id.favoriteIv)
                                    .setImageDrawable(
                                        Utils.getDrawable(
                                            requireActivity(),
                                            R.attr.unfavorite
                                        )
                                    )
                            } else {
                                DatabaseHandler.getInstance(requireActivity()).addVideo(
                                    viewModel.video!!, VideoListType.Favorite
                                )
                                Toast.makeText(
                                    requireActivity(),
                                    resources.getString(R.string.added_video_to_favorite_list),
                                    Toast.LENGTH_SHORT
                                ).show()
                                binding.youtubePlayerView.findViewById<ImageView>(R.id.favoriteIv)
                                    .setImageDrawable(
                                        Utils.getDrawable(
                                            requireActivity(),
                                            R.attr.favorite
                                        )
                                    )
                            }
                        }
                    binding.youtubePlayerView.findViewById<ImageView>(R.id.settingIv)
                        .setOnClickListener {
                            val bottomSheetFragment =
                                SettingsBottomSheetDialogFragment.newInstance("YOUTUBE")
                            bottomSheetFragment.show(
                                childFragmentManager,
                                bottomSheetFragment.tag
                            )
                        }

                    // Offers the available caption tracks as a single-choice list. Each row shows
                    // the track's language name, "(auto-gen)" for ASR tracks, and an arrow to the
                    // translate-language name. A null caption list, or a stored translate code
                    // with no matching language, throws and is only logged, so no dialog appears.
                    binding.youtubePlayerView.findViewById<ImageView>(R.id.translateIv)
                        .setOnClickListener {
                            try {
                                if (viewModel.captionListResponse.value!!.isNotEmpty()) {
                                    val dialog = BottomSheetDialog(requireActivity())
                                    dialog.setContentView(R.layout.listview_layout)
                                    val list = ArrayList<String>()
                                    val subList = viewModel.captionListResponse.value!!
                                    var index = 0
                                    val languages = Utils.getLanguageList(requireActivity(), false)
                                    val translateLanguageName =
                                        languages.find { l -> l["code"] == Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "") }!!
                                            .get("name")
                                    for (i in subList.indices) {
                                        val langName =
                                            languages.find { l -> l["code"] == subList[i].snippet.language }
                                                ?.let { l -> l["name"]!! } ?: ""
                                        // For a language named English, an ASR track and the
                                        // target French, the row reads "English(auto-gen) →
                                        // French". An unknown track language gives an empty name
                                        // before the suffix.
                                        list.add(
                                            "$langName${
                                                if (subList[i].snippet.trackKind === TrackKind.ASR) "(auto-gen)" else ""
                                            }" + " → $translateLanguageName"
                                        )
                                        // The row matching the current orgCaption's language and
                                        // track kind is pre-checked; with no match, row 0 stays
                                        // checked.
                                        if (subList[i].snippet.language == viewModel.orgCaption.snippet.language
                                            && subList[i].snippet.trackKind == viewModel.orgCaption.snippet.trackKind
                                        ) index = i
                                    }
                                    val listView =
                                        dialog.findViewById<View>(R.id.listView) as ListView
                                    listView.choiceMode = ListView.CHOICE_MODE_SINGLE
                                    listView.adapter = ArrayAdapter(
                                        requireActivity(),
                                        android.R.layout.simple_list_item_single_choice,
                                        list
                                    )
                                    listView.setItemChecked(index, true)
                                    // A pick stores the chosen track as orgCaption and requests it
                                    // again; the dialog itself stays open.
                                    listView.onItemClickListener =
                                        AdapterView.OnItemClickListener { _, _, position, _ ->
                                            viewModel.orgCaption = subList[position]
                                            getCaption()
                                        }
                                    dialog.show()
                                } else {
                                    Toast.makeText(
                                        requireActivity(),
                                        resources.getString(R.string.this_video_has_no_caption),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } catch (e: Exception) {
                                Log.i(Constants.TAG, e.stackTraceToString())
                            }
                        }

                    // Configures the overlay buttons, then registers the controller for player
                    // events and full-screen changes; addFullScreenListenerToPlayer adds the
                    // orientation handling.
                    customPlayerUiController!!.showMenuButton(false)
                        .showCustomAction1(true).showCustomAction2(true)
                        .showYouTubeButton(true).showBufferingProgress(false)
                    youTubePlayer!!.addListener(customPlayerUiController!!)
                    binding.youtubePlayerView.addFullScreenListener(customPlayerUiController!!)
                    addFullScreenListenerToPlayer()
                    // The seek bar follows playback through the player, and user drags come back
                    // to seekTo below because this object is its listener.
                    youTubePlayer!!.addListener(youtubePlayerSeekBar)
                    youtubePlayerSeekBar.youtubePlayerSeekBarListener = this
                    // When a video was set before the player became ready, it is cued now and
                    // playVideo runs once on a timer thread after 1000 ms, after which the timer
                    // cancels itself.
                    if (viewModel.video != null) {
                        initializedYouTubePlayer.cueVideo(viewModel.video!!.id, 0f)
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                playVideo()
                                timer.cancel()
                            }
                        }, 1000)
                    }
                } catch (ignored: Exception) {
                }
            }

            // Setting forceScroll first lets the dictionary panel follow a jump made from the seek
            // bar.
            override fun seekTo(time: Float) {
                dictionaryFragment.forceScroll = true
                youTubePlayer!!.seekTo(time)
            }
        }

    /**
     * Passed to initialize in initializeYoutubePlayer. Only the cued state, time ticks and video
     * id changes are acted on; the other callbacks are empty.
     */
    val youTubePlayerListener: YouTubePlayerListener = object :
        YouTubePlayerListener {
        override fun onReady(@NonNull youTubePlayer: YouTubePlayer) {
        }

        override fun onStateChange(
            @NonNull youTubePlayer: YouTubePlayer,
            @NonNull state: PlayerState
        ) {
            // A cued video auto-plays only while the fragment is visible and a translated subtitle
            // file for it already exists; errors are ignored.
            if (state == PlayerState.VIDEO_CUED) {
                try {
                    if (isVisible && viewModel.dstSubtitleFile(requireActivity()).exists())
                        youTubePlayer.play()
                } catch (ignored: Exception) {
                }
            }
        }

        override fun onPlaybackQualityChange(
            @NonNull youTubePlayer: YouTubePlayer,
            @NonNull playbackQuality: PlaybackQuality
        ) {
        }

        override fun onPlaybackRateChange(
            @NonNull youTubePlayer: YouTubePlayer,
            @NonNull playbackRate: PlaybackRate
        ) {
        }

        override fun onError(
            @NonNull youTubePlayer: YouTubePlayer,
            @NonNull error: PlayerError
        ) {
        }

        override fun onCurrentSecond(
            @NonNull youTubePlayer: YouTubePlayer,
            second: Float
        ) {
            // Each tick updates both managers; their listeners from onViewCreated draw the caption
            // and scroll the panel.
            viewModel.orgCaptionManager.UpdateTime(second)
            viewModel.dstCaptionManager.UpdateTime(second)
        }

        override fun onVideoDuration(
            @NonNull youTubePlayer: YouTubePlayer,
            duration: Float
        ) {
        }

        override fun onVideoLoadedFraction(
            @NonNull youTubePlayer: YouTubePlayer,
            loadedFraction: Float
        ) {
        }

        // If the player reports an id other than the current video, the fragment adopts it through
        // setEmptyVideo. A saved translated file is loaded directly. A video still being
        // translated gets an empty caption list and a loading state; otherwise the caption list is
        // requested.
        override fun onVideoId(@NonNull youTubePlayer: YouTubePlayer, @NonNull videoId: String) {
            if (viewModel.video?.id != videoId) {
                videoID = videoId
                setEmptyVideo()
            }

            if (viewModel.dstSubtitleFile(requireActivity()).exists()) {
                viewModel.fetchCaptionFile()
                setCaptionPanel()
            } else {
                if (isVideoTranslating(videoId)) {
                    // The empty list reaches getCaptionListSuccess through the observer, which
                    // shows the no-caption message and a badge of 0.
                    viewModel.captionListResponse.value = arrayListOf()
                    viewModel.showLoading(true)
                } else viewModel.getCaptionListService()
            }
        }

        override fun onApiChange(@NonNull youTubePlayer: YouTubePlayer) {}
    }

    /**
     * A non-empty list shows the content, selects the default original track and requests it. An
     * empty list shows the no-caption message with the control panel visible. The badge is set
     * either way, 0 for an empty list.
     */
    fun getCaptionListSuccess(captionList: List<Caption>) {
        Log.i(Constants.TAG, "getCaptionListSuccess")
        try {
            if (captionList.isNotEmpty()) {
                showContent()
                viewModel.orgCaption = viewModel.getDefaultOrgSubtitle()
                getCaption()
            } else {
                hideShowError(resources.getString(R.string.this_video_has_no_caption), true)
                binding.commonVideoDetails.detailControlPanel.visibility = View.VISIBLE
            }
            showTranslateBadger(captionList.size)
        } catch (ex: Exception) {
            Utils.showError(
                requireActivity(), ex, action = UserAction.PLAY_STREAM, requestID = if (viewModel.video != null) viewModel.video!!.id else videoID
            )
        }
    }

    /**
     * Requests the selected original track without a target language; subclasses may override it.
     */
    open fun getCaption() {
        Log.i(Constants.TAG, "getCaption")
        viewModel.getCaptionService(
            requireActivity(), viewModel.orgCaption.snippet.language,
            viewModel.orgCaption.snippet.trackKind, this
        )
    }

    /**
     * Requires a signed-in user; otherwise it shows a toast and starts signIn. After confirmation
     * and validateTranslate, it creates filesDir/<video id> if missing, starts the audio download,
     * refreshes the panel and records the video as translated. Errors building the dialog are
     * logged and passed to showFailure.
     */
    fun transcribeAndTranslate(isPremium: Boolean, site: Site) {
        if (GlobalApplication.firebaseFunctions.mAuth.currentUser != null) {
            requestPushNotification()
            try {
                val dialog = AlertDialog.Builder(requireActivity())
                // Minutes are rounded to the nearest whole number. If convertISO8601toSeconds
                // returns 269, this gives 4.48 and then 4; 270 gives 4.5 and then 5.
                val totalMinutes = (Utils.convertISO8601toSeconds(viewModel.video!!.contentDetails.duration)  / 60f).roundToInt()
                val message =
                    if (isPremium) String.format(
                        requireContext().getString(R.string.number_of_coins_needed), totalMinutes
                    )
                    else requireContext().getString(R.string.confirm_translate)
                dialog.setTitle(GlobalApplication.appContext.getString(R.string.confirm))
                dialog.setMessage(message)
                dialog.setPositiveButton(
                    android.R.string.ok
                ) { _: DialogInterface?, _: Int ->
                    binding.commonVideoDetails.detailContentRootHidingRl.visibility = View.GONE
                    if (validateTranslate(isPremium, totalMinutes)) {
                        val folder = File(requireContext().filesDir, viewModel.video?.id)
                        // mkdir creates only this last directory level, inside filesDir.
                        if (!folder.exists()) folder.mkdir()
                        viewModel.downloadAudioFromYoutube(
                            folder, isPremium, site, totalMinutes, Utils.convertISO8601toSeconds(viewModel.video!!.contentDetails.duration)
                        )
                        updateTranslaterPanel()
                        DatabaseHandler.getInstance(requireContext())
                            .addTranslateVideo(viewModel.video!!)
                    }
                }
                dialog.setNegativeButton(android.R.string.cancel) { _: DialogInterface?, _: Int -> }
                dialog.show()
            } catch (ex: Exception) {
                Log.i(Constants.TAG, ex.stackTraceToString())
                viewModel.showFailure(ex)
            }
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.please_login_to_use_this_feature), Toast.LENGTH_LONG).show()
            signIn()
        }
    }

    /**
     * Shares the video's short link as plain text with the app name as subject, through a system
     * chooser; failures are reported as PLAY_STREAM.
     */
    private fun shareVideo(videoId: String) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/$videoId")
            startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_to)))
        } catch (ex: Exception) {
            Utils.showError(
                requireActivity(), ex, action = UserAction.PLAY_STREAM, requestID = if (viewModel.video != null) viewModel.video!!.id else videoID
            )
        }
    }

    /**
     * Does nothing, apart from a log line, until both the player and a video exist; an exception
     * from play is reported as PLAY_STREAM.
     */
    fun playVideo() {
        try {
            if (youTubePlayer == null || viewModel.video == null) {
                Log.i(Constants.TAG, "youTubePlayer null")
                return
            }
            youTubePlayer!!.play()
            Log.i(Constants.TAG, "played")
        } catch (ex: Exception) {
            Utils.showError(
                requireActivity(), ex, action = UserAction.PLAY_STREAM, requestID = if (viewModel.video != null) viewModel.video!!.id else videoID
            )
        }
    }

    fun pauseVideo() {
        if (youTubePlayer == null) return
        youTubePlayer!!.pause()
    }

    /**
     * Replaces the default controls with custom_player_ui, queues youTubePlayerCallback for when
     * the player is ready, and ties the view to the fragment lifecycle. The options hide native
     * controls (controls 0), hide annotations (iv_load_policy 3) and keep the player's own
     * captions off (cc_load_policy 0), so captions come only from captionTv.
     */
    open fun initializeYoutubePlayer() {
        customPlayerUi = binding.youtubePlayerView
            .inflateCustomPlayerUi(R.layout.custom_player_ui)
        binding.youtubePlayerView.getYouTubePlayerWhenReady(youTubePlayerCallback)
        // Assigned before initialize, so it is set by the time youTubePlayerCallback adds it as a
        // player listener.
        youtubePlayerSeekBar = customPlayerUi!!.findViewById(R.id.youtube_player_seekbar)
        lifecycle.addObserver(binding.youtubePlayerView)
        val options = IFramePlayerOptions.Builder()
            .controls(0)
            .rel(0)
            .ivLoadPolicy(3)
            .ccLoadPolicy(0)
            .origin("https://asia.zsoft.subtranslate")
            .build()
        binding.youtubePlayerView.initialize(youTubePlayerListener, true, options)
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture mode playback continues through onPause.
        if (!requireActivity().isInPictureInPictureMode) pauseVideo()
    }

    override fun onStop() {
        super.onStop()
        // Playback stops on onStop whether or not picture-in-picture is active.
        pauseVideo()
    }

    /**
     * Entering full screen saves the current requested orientation and forces landscape; leaving
     * restores the saved value.
     */
    private fun addFullScreenListenerToPlayer() {
        binding.youtubePlayerView.addFullScreenListener(object : YouTubePlayerFullScreenListener {
            override fun onYouTubePlayerEnterFullScreen() {
                orientationSavedState = requireActivity().requestedOrientation
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            override fun onYouTubePlayerExitFullScreen() {
                requireActivity().requestedOrientation = orientationSavedState
            }
        })
    }

    /**
     * Resizes the caption text from the "text_size" preference, treating an unknown value as
     * medium, then repositions it. In picture-in-picture the size is divided by 3. A 48 px
     * dimension at density 3 gives 16 sp, or 16 / 3 ≈ 5.33 sp in picture-in-picture.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val sizeDivisor = if (requireActivity().isInPictureInPictureMode) 3 else 1
        try {
            when (Utils.getSP("String", "text_size", "")) {
                "small" -> binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv)
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        (resources.getDimension(R.dimen.video_item_detail_caption_text_size_small) / sizeDivisor) / resources.displayMetrics.density
                    )
                "medium" -> binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv)
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        (resources.getDimension(R.dimen.video_item_detail_caption_text_size_medium) / sizeDivisor) / resources.displayMetrics.density
                    )
                "large" -> binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv)
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        (resources.getDimension(R.dimen.video_item_detail_caption_text_size_large) / sizeDivisor) / resources.displayMetrics.density
                    )
                else -> {
                    binding.youtubePlayerView.findViewById<TextView>(R.id.captionTv)
                        .setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            (resources.getDimension(R.dimen.video_item_detail_caption_text_size_medium) / sizeDivisor) / resources.displayMetrics.density
                        )
                }
            }
            updateCaptionPosition()
        } catch (ex: Exception) {
            Utils.showError(
                requireActivity(), ex, action = UserAction.PLAY_STREAM, requestID = if (viewModel.video != null) viewModel.video!!.id else videoID
            )
        }
    }

    /**
     * Saves the current videoID, which setEmptyVideo resets after loading it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SAVED_STATE_VIDEO_ID, videoID)
    }
}
