/*
 * Shared screen logic for video-detail fragments. It listens to translation status and
 * webview-translate requests published by TranscribeService and the view model, keeps only those
 * for this fragment's site, and updates the control panel, captions, coin count, notifications and
 * the daily free-translation counter. Work in progress is tracked in the shared
 * GlobalApplication.segments list and in viewModel.convertingVideoIds, which isVideoTranslating,
 * validateTranslate, cancelTranscribe and the panel code all read. Webview results come back
 * through javaScriptToNative, which writes the subtitle file, drops the finished segment and
 * republishes a TRANSLATED status so the same onStatusChanged path runs. viewModel must be
 * assigned before setupViewModel runs, and site and javascriptInterface before the first event
 * arrives.
 */
package asia.zsoft.subtranslate.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Subtitle.SubtitleHelper
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.sendTranslatedNotification
import asia.zsoft.subtranslate.base.BaseFragment
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.service.TranscribeService
import asia.zsoft.subtranslate.viewmodel.BaseVideoDetailsViewModel
import asia.zsoft.subtranslate.viewmodel.Event

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Abstract, so each site-specific screen supplies its layout and the lateinit fields; both
 * constructors only forward to BaseFragment, the second passing the content layout resource.
 */
@SuppressLint("SetJavaScriptEnabled", "UnspecifiedImmutableFlag")
abstract class BaseVideoDetailsFragment : BaseFragment {
    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Compared against Segment.site in every observer callback, so events for other sites are
     * ignored; reading it before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var site : Site
    lateinit var viewModel: BaseVideoDetailsViewModel
    /**
     * Passed untouched to SubtitleHelper.translateSubtitleByWeb; typed Any so each subclass can
     * supply its own bridge object.
     */
    lateinit var javascriptInterface : Any
    /**
     * Created together with the fragment; setCaptionPanel and onResume push the original captions
     * into it, and its isAdded state decides the post delay in setCaptionPanel.
     */
    var dictionaryFragment = DictionaryFragment()
    var videoID = ""

    /**
     * Request code handed to ActivityCompat.requestPermissions when asking for the notification
     * permission.
     */
    val PERMISSION_REQUEST_CODE = 112

    override fun setupAPIService() {}

    // Observed forever while the view lives, so statuses arrive in the background too; removed
    // in onDestroyView.
    private val executeWebviewTranslateObserver = Observer<Pair<Segment, String>> {
        // Handle the observed value
        val segment = it.first
        // A request whose segment belongs to another site is ignored here, so only a screen of the
        // matching site starts the web translation.
        if(segment.site == site)
            SubtitleHelper.translateSubtitleByWeb(requireContext(), segment.captionItems, segment.videoId, segment.segmentId, javascriptInterface)
    }
    /**
     * Registered on both the view model's and TranscribeService's status LiveData, so a status
     * from either source goes through the same onStatusChanged path.
     */
    private val statusChangedObserver = Observer<Pair<Segment, String>> {
        onStatusChanged(it)
    }

    /**
     * viewModel must already be assigned here, because its translateStatusChanged is read
     * immediately.
     */
    override fun setupViewModel() {
        TranscribeService.executeWebviewTranslate.observeForever(executeWebviewTranslateObserver)

        viewModel.translateStatusChanged.observeForever(statusChangedObserver)

        TranscribeService.translateStatusChanged.observeForever(statusChangedObserver)
    }

    /**
     * Removal mirrors setupViewModel; observeForever keeps strong references, so without it the
     * observers would keep this fragment alive and still call requireContext after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        TranscribeService.executeWebviewTranslate.removeObserver(executeWebviewTranslateObserver)
        viewModel.translateStatusChanged.removeObserver(statusChangedObserver)
        TranscribeService.translateStatusChanged.removeObserver(statusChangedObserver)
    }

    /**
     * Handles every status pair whose segment belongs to this site. The panel and captions are
     * refreshed only for the video on screen, and the coin count on each event. Notification, list
     * update and free-count bookkeeping wait until no segment of that video is left in
     * GlobalApplication.segments. Any exception is logged and passed to viewModel.showFailure.
     */
    private fun onStatusChanged(it: Pair<Segment, String>) {
        try {
            val segment = it.first
            if(segment.site == site){
                Log.i(Constants.TAG, "translateStatusChanged")
                // Events for other videos of the same site skip the UI refresh but still reach the
                // notification and counter steps below, so background jobs finish their
                // bookkeeping while a different video is open.
                if (segment.videoId == viewModel.video?.id) {
                    updateTranslaterPanel()
                    loadTranslatedCaption(it)
                    if (segment.jobStatus == Status.TRANSLATED) {
                        // Translated captions are shown only on TRANSLATED; earlier statuses are
                        // handled inside loadTranslatedCaption.
                        showTranslateResult(segment.videoId, segment.translatedCaptionItems)
                    }
                }
                val myCoinTv = binding.root.findViewById<TextView>(R.id.myCoinTv)
                myCoinTv.text = Utils.getCoin().toString()

                //If another segment is waiting, content not show yet, wait other segments to finish
                if (GlobalApplication.segments.any { it.videoId == segment.videoId }) {
                    // Returning here defers notification and counting until the last segment has
                    // left the list. A video split into three segments therefore notifies only
                    // once, when its final segment reports.
                    return@onStatusChanged
                }
                sendNotification(segment)
                updateTranslateStatusOnList(segment)

                // Free usage is counted per finished video, not per segment, because this point is
                // reached only after the segment check above; premium jobs skip the counter.
                if (segment.jobStatus == Status.TRANSLATED) {
                    if (!segment.isPremium) {
                        // The stored value has the form date:count. The count restarts at 1 when
                        // the stored date differs from today's formatted date: stored X:2 read on
                        // day X becomes X:3, and on any other day it becomes today:1.
                        val FREE_VIDEO_TRANSLATE_COUNT =
                            Utils.getSP("String", "FREE_VIDEO_TRANSLATE_COUNT", "") as String
                        val FREE_VIDEO_TRANSLATE_COUNT_SP =
                            FREE_VIDEO_TRANSLATE_COUNT.split(':')
                        val todayStr = SimpleDateFormat("").format(Date())
                        val count = if (todayStr == FREE_VIDEO_TRANSLATE_COUNT_SP[0]) {
                            FREE_VIDEO_TRANSLATE_COUNT_SP[1].toInt() + 1
                        } else {
                            1
                        }
                        // setSP takes the value first and the key second, the reverse of the getSP
                        // argument order above.
                        Utils.setSP(
                            "${todayStr}:${count}",
                            "FREE_VIDEO_TRANSLATE_COUNT"
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            Log.i(Constants.TAG, ex.stackTraceToString())
            viewModel.showFailure(ex)
        }
    }

    /**
     * Looks the video up in the local-video table for LOCAL segments and in the regular video
     * table otherwise; if no stored video is found, nothing is sent. TRANSLATED and the three
     * listed failure statuses each post a notification titled with the video and wake the screen.
     * Other statuses, PREPARING_FAIL among them, send nothing.
     */
    fun sendNotification(segment: Segment) {
        try {
            val video: Video? =
                if(segment.site == Site.LOCAL){
                    DatabaseHandler.getInstance(GlobalApplication.appContext).getLocalVideoByID(segment.videoId)
                }
                else
                   DatabaseHandler.getInstance(GlobalApplication.appContext).getVideoByID(segment.videoId)
            if (video != null) {
                // The !! turns a missing NotificationManager into an exception, which the catch
                // below logs.
                val manager =  ContextCompat.getSystemService(requireContext(), NotificationManager::class.java)!!
                if (segment.jobStatus == Status.TRANSLATED) {
                    sendTranslatedNotification(manager, requireContext(), requireContext().getString(R.string.completed), video.snippet.title, video.id, video.site)
                    wakeUpScreen()
                }
                if (segment.jobStatus == Status.UPLOAD_FAILED ||
                    segment.jobStatus == Status.TRANSLATE_FAILED ||
                    segment.jobStatus == Status.TRANSCRIBE_FAILED) {
                    Log.i(Constants.TAG, "sendTranslatedNotification:fail")
                    sendTranslatedNotification(manager, requireContext(),requireContext().getString(R.string.translate_failed), video.snippet.title, video.id, video.site)
                    wakeUpScreen()
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so a notification problem never propagates into
            // onStatusChanged.
            Log.i(Constants.TAG, e.stackTraceToString())
        }
    }

    /**
     * SCREEN_DIM_WAKE_LOCK is deprecated, hence the suppression; combined with
     * ACQUIRE_CAUSES_WAKEUP it turns the screen on when the lock is acquired.
     */
    @Suppress("DEPRECATION")
    fun wakeUpScreen() {
        val powerManager = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager
        // Wake up screen
        if (!powerManager.isInteractive) {
            val wakeLock = powerManager
                .newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK
                            or PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLock"
                )
            // The timeout releases the lock automatically after 3000 ms, so no release call is
            // needed; the lock is taken only while the screen is off.
            wakeLock.acquire(3000)
        }
    }

    override fun initView(view: View) {}

    /**
     * Both views are looked up by id on the binding root, so every subclass layout must contain
     * buyCoinTv and cancelTranslateBtn, or setOnClickListener throws on the missing view.
     */
    override fun initListeners(view: View) {
        binding.root.findViewById<TextView>(R.id.buyCoinTv).setOnClickListener {
            val bottomSheetDialogFragment = PricingBottomDialogFragment.newInstance()
            bottomSheetDialogFragment.show(
                childFragmentManager,
                bottomSheetDialogFragment.tag
            )
        }
        binding.root.findViewById<Button>(R.id.cancelTranslateBtn).setOnClickListener {
            cancelTranscribe()
        }
    }

    /**
     * Clears the audio URL on the passed video before refreshing the panel; overrides that call
     * super get the same reset.
     */
    open fun setVideo(video: Video, forceUpdate : Boolean = false) {
        video.snippet.audioUrl = ""
        updateTranslaterPanel()
    }

    /**
     * Maps one status event onto the view model. In-progress statuses show loading with the
     * event's message, and failures show an error once the video has no work left. TRANSCRIBED
     * either appends captions or, for an empty result, drops the segment and stops loading if it
     * was the last one. Nothing happens while no video is loaded, and other statuses are ignored.
     */
    fun loadTranslatedCaption(statusChange: Pair<Segment, String>) {
        Log.i(Constants.TAG, "loadTranslatedCaption")
        val segment = statusChange.first
        if(viewModel.video === null)
            return
        when (segment.jobStatus) {
            Status.TRANSCRIBE_IN_PROCESS, Status.CONVERTED, Status.UPLOADED->{
                // Loading is shown only while the video still has queued segments, so an
                // in-progress event arriving after cancelTranscribe cleared them does not bring
                // the spinner back.
                if (GlobalApplication.segments.any { it.videoId == segment.videoId }) {
                    viewModel.showLoading(true, statusChange.second)

                }
            }
            Status.PREPARING_FAIL, Status.UPLOAD_FAILED, Status.TRANSCRIBE_FAILED, Status.TRANSLATE_FAILED -> {
                // An error is shown only when neither the converting list nor the segment list
                // still holds this video, so a failure does not interrupt other segments of it
                // that are still running.
                if(!isVideoTranslating(segment.videoId))
                {
                    // When the device is offline, the event's message is replaced by the generic
                    // cannot-connect string.
                    val message = if (Utils.isOnline(requireContext())) statusChange.second else requireContext().getString(
                        R.string.cannot_connect_to_server)
                    viewModel.showError(Exception(message))
                }
            }
            Status.TRANSCRIBED -> {
                if(segment.captionItems.size > 0) {
                    // Captions are appended to orgCaptionManager whatever the video id, but the
                    // save-subfile event is raised only when the segment belongs to the video on
                    // screen.
                    viewModel.orgCaptionManager.appendEntries(segment.captionItems)
                    if(viewModel.video?.id == segment.videoId)
                        viewModel.canSaveSubfile.value = Event(true)
                }
                else
                {
                    // An empty transcription has nothing to translate, so its segment is dropped
                    // from the shared list here; loading stops only if that was the video's last
                    // segment.
                    GlobalApplication.segments.remove(segment)
                    if (GlobalApplication.segments.any { it.videoId == segment.videoId }) {

                    }
                    else
                    {
                        Log.i(Constants.TAG, "Finished translate, stop loading animation")
                        if(viewModel.video?.id == segment.videoId) {
                            viewModel.showLoading(false)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * An existing destination subtitle file hides the control panel. Otherwise YouTube shows the
     * panel only once its caption list has loaded empty, LOCAL always shows it, and other sites
     * leave it as it is. The cancel button and translate row then swap according to
     * isVideoTranslating. Any exception, including a missing view or a null video id, is
     * swallowed, so the panel may stay partly updated.
     */
    open fun updateTranslaterPanel() {
        try {
            val myCoinTv = binding.root.findViewById<TextView>(R.id.myCoinTv)
            myCoinTv.text = Utils.getCoin().toString()

            if (viewModel.dstSubtitleFile(requireActivity()).exists()) {
                binding.root.findViewById<LinearLayout>(R.id.detailControlPanel).visibility = View.GONE
            }
            else {
                when(site){
                    Site.YOUTUBE -> {
                        // null means the caption list has not arrived yet, so the panel stays
                        // hidden until it does.
                        if (viewModel.captionListResponse.value == null) {
                            binding.root.findViewById<LinearLayout>(R.id.detailControlPanel).visibility = View.GONE
                        } else {
                            // Only a loaded but empty list shows the panel; a non-empty list hides
                            // it.
                            if (viewModel.captionListResponse.value!!.isEmpty()) {
                                binding.root.findViewById<LinearLayout>(R.id.detailControlPanel).visibility = View.VISIBLE
                            }
                            else {
                                binding.root.findViewById<LinearLayout>(R.id.detailControlPanel).visibility = View.GONE
                            }
                        }
                    }
                    Site.LOCAL -> {
                        binding.root.findViewById<LinearLayout>(R.id.detailControlPanel).visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }


            //Case translate
            if (isVideoTranslating(viewModel.video?.id!!)) {
                // While translating, the content area is hidden as well; the other branch leaves
                // it untouched, and showContent is what makes it visible again.
                binding.root.findViewById<Button>(R.id.cancelTranslateBtn).visibility = View.VISIBLE
                binding.root.findViewById<RelativeLayout>(R.id.detailContentRootHidingRl).visibility = View.GONE
                binding.root.findViewById<LinearLayout>(R.id.translateLn).visibility = View.GONE
            } else {
                binding.root.findViewById<Button>(R.id.cancelTranslateBtn).visibility = View.GONE
                binding.root.findViewById<LinearLayout>(R.id.translateLn).visibility = View.VISIBLE
            }
        } catch (_: Exception) {

        }
    }

    /**
     * A video counts as translating while it is in viewModel.convertingVideoIds or has any segment
     * in GlobalApplication.segments. The segment list is not filtered by site, so a segment from
     * any site with the same id counts.
     */
    fun isVideoTranslating(videoId : String) : Boolean {
        if(viewModel.convertingVideoIds.contains(videoId))
            return true
        if (GlobalApplication.segments.any { it.videoId == videoId }) {
            return true
        }
        return false
    }

    /**
     * Passes the player position string to the view model, which builds the coloured caption text;
     * failures are only logged, so the player callback keeps running.
     */
    fun updateCaptionOnPlayer(currentPositionStr: String) {
        try {
            //Update player caption
            val captionTv = binding.root.findViewById<TextView>(R.id.captionTv)
            captionTv.text = viewModel.makeColorForText(currentPositionStr)
        } catch (e: Exception) {
            Log.i(Constants.TAG, e.stackTraceToString())
        }
    }

    /**
     * Returns whether a translation may start and shows the reason through viewModel.showError
     * when it may not. Premium jobs need at least duration coins, so 12 coins with duration 15
     * fails. Free jobs are checked in turn against the daily video count, the length limit and any
     * other free job in progress, with the limits read from remote config.
     */
    fun validateTranslate(isPremium : Boolean, duration: Int) : Boolean {
        if(isPremium) {
            if (Utils.getCoin() < duration) {
                val message= requireContext().getString(R.string.not_enough_coins)
                viewModel.showError(Exception(message))
                return false
            }
            else
                return true
        }
        val FREE_VIDEO_TRANSLATE_COUNT =
            Utils.getSP("String", "FREE_VIDEO_TRANSLATE_COUNT", "") as String
        Log.i(Constants.TAG, FREE_VIDEO_TRANSLATE_COUNT)
        val FREE_VIDEO_TRANSLATE_COUNT_SP =
            FREE_VIDEO_TRANSLATE_COUNT.split(':')
        // Uses the same date:count value that onStatusChanged writes. With a limit of 3, stored
        // today:3 is rejected because 3 + 1 > 3, while today:2 passes; a stored date other than
        // today skips the daily check.
        val today = SimpleDateFormat("").format(Date())

        //Case reach limit number
        if(today == FREE_VIDEO_TRANSLATE_COUNT_SP[0] && FREE_VIDEO_TRANSLATE_COUNT_SP[1].toLong() + 1 > GlobalApplication.remoteConfig.getLong(
                Constants.free_translate_max_video_per_day)){
            var message= requireContext().getString(R.string.maximum_free_translate_per_day)
            message = String.format(message, GlobalApplication.remoteConfig.getLong(
                Constants.free_translate_max_video_per_day))
            viewModel.showError(Exception(message))
            return false
        }
        // Case duration exceeds the free limit
        if (duration > GlobalApplication.remoteConfig.getLong(
                Constants.free_translate_max_in_minutes)) {
            // duration is compared directly with the remote minute limit, so callers must pass it
            // in minutes for this check to hold.
            var message= requireContext().getString(R.string.free_translation_maximum_lenght)
            message = String.format(message, GlobalApplication.remoteConfig.getLong(
                Constants.free_translate_max_in_minutes))
            viewModel.showError(Exception(message))
            return false
        }
        // Case there are a video is translating
        if (GlobalApplication.segments.any { !it.isPremium } ||
            viewModel.convertingVideoIds.isNotEmpty()) {
            // Only one free job may run at a time: any non-premium segment, or any video still
            // converting, blocks a new free translation, while premium segments do not block it.
            val message = requireContext().getString(R.string.free_translation_same_time)
            viewModel.showError(Exception(message))
            return false
        }
        return true
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the fragment is started, as the Activity Result API requires. Results other than RESULT_OK
     * are ignored, and an ApiException from the returned account is shown as a toast.
     */
    var emailSelectionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val task =
                    GoogleSignIn.getSignedInAccountFromIntent(result.data)

                try {
                    val account = task.getResult(ApiException::class.java)
                    firebaseAuthWithGoogle(account)

                } catch (e: ApiException) {
                    Toast.makeText(requireContext(), e.message,
                        Toast.LENGTH_LONG).show()
                }

            }
        }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success it issues two
     * independent reads under the user's node: coins, which stores the balance and calls retry,
     * and transactions, whose mere presence sets REMOVED_ADS. The two reads may complete in either
     * order.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        GlobalApplication.firebaseFunctions!!.mAuth.signInWithCredential(credential).addOnCompleteListener() { task ->
            if (task.isSuccessful) {
                GlobalApplication.firebaseFunctions?.usersReference!!.child(GlobalApplication.firebaseFunctions!!.mAuth.currentUser!!.uid)
                    .child("coins").get()
                    .addOnCompleteListener {
                        if (it.isSuccessful) {
                            it.result.getValue(Long::class.java)
                                ?.let { it1 ->
                                    Utils.setCoin(it1.toInt())
                                    retry()
                                }
                        }
                    }
                GlobalApplication.firebaseFunctions?.usersReference!!.child(GlobalApplication.firebaseFunctions!!.mAuth.currentUser!!.uid)
                    .child("transactions").get()
                    .addOnCompleteListener {
                        if (it.isSuccessful) {
                            if (it.result.value != null) {
                                Utils.setSP(true, Constants.REMOVED_ADS)
                            }
                        }
                    }

            } else {
                Toast.makeText(context, task.exception?.message,
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Called only after a coin balance has been fetched and stored; empty here, so any follow-up
     * action after sign-in comes from overrides.
     */
    override fun retry() {}

    /**
     * Starts the Google sign-in activity; its result arrives in emailSelectionLauncher.
     */
    fun signIn() {
        val signInIntent =
            GlobalApplication.firebaseFunctions?.mGoogleSignInClient!!.signInIntent
        // launch sign in screen
        emailSelectionLauncher.launch(signInIntent)
    }

    /**
     * The base version only hides the loading and error views; the ?. calls and the catch let
     * layouts that lack some of these views pass without an exception.
     */
    @SuppressLint("RestrictedApi")
    open fun initializeAndPlayVideo() {
        //Hide loading
        try {
            binding.root.findViewById<RelativeLayout>(R.id.detailContentRootHidingRl)?.visibility = View.GONE
            binding.root.findViewById<TextView>(R.id.loadingTv)?.visibility = View.GONE
            loadingProgressBar?.visibility = View.GONE
            binding.root.findViewById<LinearLayout>(R.id.errorPanelVideoDetail)?.visibility = View.GONE
        } catch (_: Exception) {

        }
    }

    /**
     * Asks for confirmation, using the confirm_cancel message when the video is converting or has
     * a free segment and the no-refund message otherwise. On OK it stops converting and loading
     * and asks the server to cancel each started job. It also removes every segment of the video
     * from memory and the database, resets a stored local video to NOT_STARTED_YET and refreshes
     * the panel.
     */
    fun cancelTranscribe() {
        val builder = AlertDialog.Builder(requireActivity())
        var message= requireContext().getString(R.string.not_will_not_refund)
        if (viewModel.convertingVideoIds.any { it == viewModel.video?.id } || GlobalApplication.segments.any { it.videoId == viewModel.video?.id && !it.isPremium }) {
            message = requireContext().getString(R.string.confirm_cancel)
        }
        builder.setTitle(GlobalApplication.appContext.getString(R.string.confirm))
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            try {
                viewModel.convertingVideoIds.remove(viewModel.video?.id)
                viewModel.showLoading(false)
                // filter returns a new list, so removing from GlobalApplication.segments inside
                // this loop does not disturb the iteration.
                for (segment in GlobalApplication.segments.filter { it.videoId == viewModel.video?.id }) {
                    // Segments without a jobId get only local cleanup. For the others, the cancel
                    // request is sent only after the ID token arrives, while the segment is
                    // removed at once, so local state does not wait on the network.
                    if (segment.jobId != "") {
                        GlobalApplication.firebaseFunctions!!.mAuth.currentUser!!.getIdToken(false)
                            .addOnCompleteListener() {
                                if (it.isSuccessful) {
                                    val idToken: String = it.result.token.toString()
                                    viewModel.cancelTranscribe(segment.jobId, idToken)
                                }
                            }
                    }
                    GlobalApplication.segments.remove(segment)
                    DatabaseHandler.getInstance(GlobalApplication.appContext)
                        .deleteSegment(segment)
                }
                // The status reset applies only when the id is found in the local-video table.
                DatabaseHandler.getInstance(GlobalApplication.appContext).getLocalVideoByID(viewModel.video?.id!!)?.apply {
                    translateStatus = Status.NOT_STARTED_YET
                    DatabaseHandler.getInstance(GlobalApplication.appContext)
                        .updateLocalVideo(this)
                }
                updateTranslaterPanel()
            } catch (_: Exception) {}

        }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * Called from the WebView's JavaScript thread, so the work is moved to the main dispatcher
     * before it touches views or shared lists. The JSON carries videoId, segmentId, a boolean
     * result and, on success, a data array of caption items. A tracked segment is completed and
     * its captions saved and shown; without a matching segment, a successful result only sets the
     * view model's translated captions for the default language.
     */
    @JavascriptInterface
    open fun javaScriptToNative(content: String?) {
        val sdf = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
        Log.i(Constants.TAG, "javaScriptToNative " + sdf.format(Date()))
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val jsonObject = Gson().fromJson(content, JsonElement::class.java)
                val videoId = jsonObject.asJsonObject["videoId"].asString
                val segmentId = jsonObject.asJsonObject["segmentId"].asString
                val result = jsonObject.asJsonObject["result"].asBoolean
                val segment = GlobalApplication.segments.firstOrNull {
                    it.videoId == videoId && it.segmentId == segmentId }
                if (segment != null)
                {
                    if (result) {
                        Log.i(Constants.TAG, "Translate OK")
                        DatabaseHandler.getInstance(GlobalApplication.appContext).deleteSegment(segment)
                        // The segment leaves the list before TRANSLATED is published, so
                        // onStatusChanged sees no remaining segment when this was the last one and
                        // sends the notification.
                        GlobalApplication.segments.remove(segment)
                        val data = jsonObject.asJsonObject["data"].asJsonArray
                        val listType = object : TypeToken<ArrayList<CaptionItem?>?>() {}.type
                        val listArray: ArrayList<CaptionItem> =
                            Gson().fromJson(data.toString(), listType)
                        // The file is written before the status event, so updateTranslaterPanel,
                        // run from that event, can already find it and hide the control panel.
                        Utils.writeSubtitleFile(
                            requireContext(),
                            Uri.fromFile(viewModel.dstSubtitleFile(requireContext(), videoId)),
                            listArray
                        )
                        Log.i(Constants.TAG, Status.TRANSLATED.toString())
                        segment.jobStatus = Status.TRANSLATED
                        Log.i(
                            Constants.TAG,
                            "javaScriptToNative TRANSLATED: JobId:" + segment.jobId + ", segmentId:" + segment.segmentId
                        )

                        viewModel.translateStatusChanged.value =
                            Pair(
                                segment,
                                "Translated"
                            )
                        // Deletes leftover audio chunks in the subtitle file's folder whose names
                        // are three digits plus an audio extension, such as 001.m4a or 017.wav;
                        // other files are kept, and a null listing means nothing is deleted.
                        val filesToRemove = viewModel.dstSubtitleFile(requireActivity(), videoId).parentFile.listFiles { file ->
                            file.isFile && file.name.matches(Regex("\\d{3}\\.(m4a|mp3|ogg|opus|flac|wav)"))
                        }?.toList() ?: emptyList()
                        for(rmFile in filesToRemove){
                            rmFile.delete()
                        }

                        showTranslateResult(videoId, listArray)
                    } else {
                        Log.i(
                            Constants.TAG,
                            "javaScriptToNative TRANSLATE FAIL: JobId:" + segment.jobId + ", segmentId:" + segment.segmentId
                        )
                    }
                }
                else
                {
                    // Without a tracked segment, nothing is written to disk and no status is
                    // published; the captions go straight to the view model.
                    if(result) {
                        Log.i(Constants.TAG, "Translate OK")
                        val data = jsonObject.asJsonObject["data"].asJsonArray
                        val listType = object : TypeToken<ArrayList<CaptionItem?>?>() {}.type
                        val listArray: ArrayList<CaptionItem> =
                            Gson().fromJson(data.toString(), listType)
                        viewModel.setTranslateCaption(Utils.defaultTranslateLanguage.snippet.language, listArray)
                    }
                }
            } catch (ex: Exception) {
                // Any parse or file failure is reported as an error of the TRANSLATE user action.
                Utils.showError(requireActivity(), ex, null, UserAction.TRANSLATE, "none", "none")
            }
        }
    }

    /**
     * Acts only when the given id is the video on screen. Non-empty captions reveal the save icon,
     * are appended to dstCaptionManager and trigger processAfterTranslated. Loading stops once
     * nothing for the video remains queued, and the caption file is fetched and the caption panel
     * set on the main dispatcher.
     */
    fun showTranslateResult(videoId: String, translatedCaptionItems: ArrayList<CaptionItem>) {
        if (viewModel.video != null) {
            if (viewModel.video?.id == videoId) {
                if (translatedCaptionItems.isNotEmpty()) {
                    binding.root.findViewById<ImageView>(R.id.saveSubIv).visibility = View.VISIBLE
                    viewModel.dstCaptionManager.appendEntries(translatedCaptionItems)
                    processAfterTranslated()
                }
                if (!isVideoTranslating(viewModel.video?.id!!)) {
                    viewModel.showLoading(false)
                }
                GlobalScope.launch(Dispatchers.Main) {
                    viewModel.fetchCaptionFile()
                    setCaptionPanel()
                }
            }
        }
    }

    /**
     * Hook run after translated captions have been appended; empty here.
     */
    open fun processAfterTranslated() {

    }

    /**
     * Posts the caption panel update with a 500 ms delay while dictionaryFragment is not attached
     * yet and with none once it is. The panel is filled only if the original subtitle file exists,
     * and showContent runs immediately, before the posted update.
     */
    fun setCaptionPanel(){
        try {
            val delay = if (dictionaryFragment.isAdded) 0 else 500
            android.os.Handler(Looper.getMainLooper()).postDelayed({
                if (viewModel.orgSubtitleFile(requireActivity()).exists()) {
                    Log.i(Constants.TAG, "call updatePanelCaption 1")
                    dictionaryFragment.updatePanelCaption(viewModel.orgCaptionManager,
                        Utils.defaultTranslateLanguage.snippet.language, View.VISIBLE
                    )
                }
            }, delay.toLong())
            showContent()
        }
        catch (ex : Exception){
            Log.i(Constants.TAG, ex.stackTraceToString())
        }
    }

    /**
     * Reveals the content area and then runs updateTranslaterPanel, which hides it again if the
     * video is still translating.
     */
    fun showContent(){
        binding.root.findViewById<RelativeLayout>(R.id.detailContentRootHidingRl).visibility = View.VISIBLE
        updateTranslaterPanel()
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, which is what the check above
     * S_V2 (API 32) selects; the catch discards any failure of the request.
     */
    fun getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    PERMISSION_REQUEST_CODE
                )
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Requests the permission only when it is not granted and no rationale is due; when a
     * rationale should be shown, nothing happens here.
     */
    fun requestPushNotification() {
        /* Push Notification */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (requireActivity().checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if(shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                {
                }
                else
                {
                    getNotificationPermission()
                }
            }
        }
    }

    /**
     * Fills the dictionary panel on resume if it has no adapter yet, matching the panel's
     * visibility to the caption view's; errors, such as the panel not being ready, are ignored.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (dictionaryFragment.mPanelAdapter == null) {
                dictionaryFragment.updatePanelCaption(viewModel.orgCaptionManager,
                    Utils.defaultTranslateLanguage.snippet.language,
                    binding.root.findViewById<TextView>(R.id.captionTv).visibility)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Hook called from onStatusChanged right after the notification, once a video has no segments
     * left; empty here.
     */
    open fun updateTranslateStatusOnList(segment: Segment) {

    }
}
