/*
 * Drives the local video details screen of MainActivity under Robolectric, starting from a stored
 * local video record, a 16-byte media file and two SRT tracks that setUp writes into the app's
 * files folder. open() starts the activity, selects the stored video through onVideoSelected and
 * keeps the fragment that the selection shows. The tests then move the paused main looper's clock
 * with idle(ms), which advances playback and the caption polling. They assert on the player's
 * position, the caption TextView, the dictionary panel RecyclerView and the notifications, intents
 * and clipboard that Robolectric records. setUp must run before open(), and open() before any
 * helper that reads fragment.
 */
package asia.zsoft.subtranslate.view

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.resetDatabaseHandler
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.pointSettingsAt
import asia.zsoft.subtranslate.waitFor
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.service.TranscribeService
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.viewmodel.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * The local details screen, opened from a stored local video the way the app does, with its
 * stored original and translated subtitles (captions 1-3 s and 4-5 s).
 */
@RunWith(RobolectricTestRunner::class)
class LocalVideoDetailsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned only by open(), so a test that reads controller, activity or fragment before
     * calling it throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var fragment: LocalVideoDetailsFragment
    /**
     * The id "lv1" must match the folder and file names written in setUp; the duration is
     * ISO-8601, so "PT10S" is 10 seconds.
     */
    private val video = Video().apply {
        id = "lv1"
        site = Site.LOCAL
        snippet.title = "clip.mp4"
        contentDetails.duration = "PT10S"
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; with the
     * default 0 it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Looks the id up inside the player view, so the custom controls and captionTv resolve only
     * after open() has bound the fragment.
     */
    private fun player(id: Int) = fragment.binding.playerView.findViewById<View>(id)
    /**
     * Both getters run again on each access, so every read gives the current caption text and the
     * current position in milliseconds.
     */
    private val captionTv get() = player(R.id.captionTv) as TextView
    private val position get() = fragment.binding.playerView.player!!.currentPosition

    @Before
    fun setUp() {
        resetDatabaseHandler()
        TranscribeService.translateStatusChanged = MutableLiveData() // not observed by another test's screens
        TranscribeService.executeWebviewTranslate = MutableLiveData() // no segment left from another test
        // The "-vi" suffix of the translated file below matches this language; the assertions that
        // expect Vietnamese captions depend on the two agreeing.
        Utils.setSP("vi", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        // Writes 16 zero bytes so that the stored Uri points at an existing file before the video
        // is saved with it.
        video.snippet.videoUri = Uri.fromFile(File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) })
        DatabaseHandler.getInstance(app).addLocalVideo(video)
        val folder = File(app.filesDir, "lv1").apply { mkdirs() }
        // The original track; its second caption starts at 4.004 s while the translated one starts
        // at 4.000 s, and the panel test later expects 4004 ms, which shows which track the panel
        // seeks by. "qwerty" is the word whose lookup fails in the dictionary test.
        File(folder, "lv1.srt").writeText("1\n00:00:01,000 --> 00:00:03,000\nHello qwerty\n\n2\n00:00:04,004 --> 00:00:05,000\nRun\n")
        File(folder, "lv1-vi.srt").writeText("1\n00:00:01,000 --> 00:00:03,000\nXin chào\n\n2\n00:00:04,000 --> 00:00:05,000\nChạy\n")
    }

    private fun open() {
        // setup() runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Runs startup work already posted to the main looper before the video is selected.
        idle()
        // The video is read back from the database instead of passing the field, so the screen
        // gets the record as stored.
        activity.onVideoSelected(DatabaseHandler.getInstance(app).getLocalVideoByID("lv1")!!)
        idle()
        // Read after the second idle so that it refers to the screen the selection has just shown.
        fragment = activity.localVideoDetailsFragment
    }

    private fun pressBack() {
        // The platform acts on back at the key-up that follows a tracked key-down, so both events
        // are sent; the idle then runs the transactions the back press posted.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    private fun panel() = fragment.dictionaryFragment.binding.originalCaptionCv

    /** Taps a word of the first caption in the dictionary panel and waits for the lookup to end. */
    private fun tapWord(word: String) {
        // Position 0 is the first caption; each word of its text carries a ClickableSpan. The !!
        // fails if the panel has not laid that row out yet.
        val text = panel().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.org_caption_tv).text as Spanned
        val start = text.toString().indexOf(word)
        // Takes the span over the word's first character; single() fails when no span or more than
        // one span covers it.
        text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(panel())
        val dictionary = fragment.dictionaryFragment
        // peekContent reads the Event without consuming it, so the screen's own observer still
        // receives it; a false first value means the lookup has finished.
        waitFor(300) { dictionary.viewModel.eventLoading.value?.peekContent()?.first == false }
    }

    @Test
    fun playPauseSkipAndSpeed() {
        open()
        assertTrue(fragment.isVisible)
        // Playback starts by itself: 1000 ms of looper time moves the position by exactly 1000.
        var start = position
        idle(1000)
        assertEquals(start + 1000, position)
        // The first click pauses, so the position stays the same over the next second.
        player(R.id.exo_play_pause).performClick()
        start = position
        idle(1000)
        assertEquals(start, position)
        // The right skip jumps 10 s ahead. Starting near 1000, two left skips go to about 1000 and
        // then stop at 0, so a skip back never goes below the start.
        player(R.id.customActionRghtIv).performClick()
        assertEquals(start + 10000, position)
        player(R.id.customActionLeftIv).performClick()
        player(R.id.customActionLeftIv).performClick()
        assertEquals(0L, position)

        player(R.id.playbackRateIv).performClick()
        // The popup's content is measured and laid out by hand at 500 by 1000 px because the
        // RecyclerView creates its rows only during layout; without this childCount would be 0.
        val menu = shadowOf(app).latestPopupWindow!!.contentView
        menu.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 500, 1000)
        val items = menu.findViewById<RecyclerView>(R.id.player_menu_list)
        assertEquals(Constants.playbackRateValueList.size, items.childCount)
        // After the fifth rate is picked and play resumes, 1000 ms of looper time moves the
        // position from 0 to 2000, so this rate plays at twice normal speed.
        items.getChildAt(4).performClick()
        player(R.id.exo_play_pause).performClick()
        idle(1000)
        assertEquals(2000L, position)
    }

    @Test
    fun fullScreenTurnsLandscapeAndBackLeavesItFirst() {
        open()
        // The icon is fetched once and checked twice, so the same ImageView must swap its drawable
        // in place.
        val icon = player(R.id.fullscreenIv) as ImageView
        player(R.id.fullscreenIv).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(R.drawable.ayp_ic_fullscreen_exit_24dp, shadowOf(icon.drawable).createdFromResId)
        assertTrue(fragment.fullScreenHelper!!.isFullScreen())
        // The first back only leaves full screen, turning the orientation and icon back while the
        // details screen stays; the second back closes the screen and shows the main fragment.
        pressBack()
        assertFalse(fragment.fullScreenHelper!!.isFullScreen())
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(R.drawable.ayp_ic_fullscreen_24dp, shadowOf(icon.drawable).createdFromResId)
        assertTrue(fragment.isVisible)
        pressBack()
        assertFalse(fragment.isVisible)
        assertTrue(activity.mainFragment.isVisible)
    }

    @Test
    fun captionsFollowThePlayPositionAtTheirBoundaries() {
        open()
        val shown = LinkedHashMap<Long, String>()
        // the position is read every 200 ms, so each check is 300 ms past a boundary
        for (at in listOf(900L, 1300L, 2900L, 3300L, 3900L, 4300L, 5300L)) {
            // Each step moves to the absolute time at, because the position is read again before
            // every move; this assumes playback at normal speed.
            idle(at - position)
            shown[at] = captionTv.text.toString()
        }
        // The caption is cleared 300 ms after its 3 s end and stays empty until the next one
        // starts at 4 s, so 3300 and 3900 are both empty.
        assertEquals(linkedMapOf(900L to "", 1300L to "Xin chào", 2900L to "Xin chào", 3300L to "", 3900L to "", 4300L to "Chạy", 5300L to ""), shown)
        val panelAdapter = fragment.dictionaryFragment.mPanelAdapter!!
        // One row per caption; by 5.3 s the panel has followed playback on to the second row.
        assertEquals(2, panelAdapter.itemCount)
        assertEquals(1, (panel().layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())

        // while paused, scrolling the panel back to the first caption seeks the player to its
        // start, and swiping it on to the next one seeks to that one's (4.004 s, rounded); the
        // panel stays on each and the player shows its caption
        player(R.id.exo_play_pause).performClick()
        for ((index, at, text) in listOf(Triple(0, 1000L, "Xin chào"), Triple(1, 4004L, "Chạy"))) {
            // smoothScrollToPosition animates, and the 2000 ms idle gives it time to settle before
            // the position and visible row are checked.
            panel().smoothScrollToPosition(index)
            idle(2000)
            assertEquals(at, position)
            assertEquals(index, (panel().layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())
            assertEquals(text, captionTv.text.toString())
        }
    }

    @Test
    fun anEmptyCaptionPanelCanBeDraggedAndFlung() {
        // With the original track removed the panel has no rows, so the gesture below runs against
        // an empty list.
        File(app.filesDir, "lv1/lv1.srt").delete() // only the translated track: the panel is shown empty
        open()
        assertEquals(0, panel().childCount)
        // All three events share one down time so they form a single gesture that drags left by
        // 100 px at y = 10.
        val t = android.os.SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)) {
            panel().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0))
        }
        idle(1000)
        // The fling asks for a fast leftward scroll; the test passes only if the drag and fling
        // throw nothing and the panel is idle a second later.
        panel().fling(-4000, 0)
        idle(1000)
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, panel().scrollState)
    }

    @Test
    fun aClosedScreenIsToldNothingMore() {
        open()
        // The view model is kept before the activity is destroyed so values can still be pushed
        // into it afterwards. There is no assertion: the test passes as long as these late values
        // throw nothing.
        val viewModel = fragment.viewModel
        controller.pause().stop().destroy()
        viewModel.canSaveSubfile.value = Event(true)
        TranscribeService.executeWebviewTranslate.value = Pair(translated("lv1"), "")
    }

    /**
     * Builds a TRANSLATED Segment for the given video id with a job name of "job-" plus that id,
     * in the form the tests pass to TranscribeService's LiveData fields.
     */
    private fun translated(videoId: String) = Segment(videoId, Site.LOCAL, "0", 1, true, "job-$videoId", Status.TRANSLATED,
        translatedCaptionItems = arrayListOf(CaptionItem(1.0, 2.0, "Xin chào"), CaptionItem(4.0, 1.0, "Chạy")))

    @Test
    fun aMissingTranslatedFileLeavesThePlayerWaitingUntilTheTranslationArrives() {
        val translatedFile = File(app.filesDir, "lv1/lv1-vi.srt")
        // The translated text is read before the file is deleted so the test can write it back
        // later, as the service would.
        val translatedText = translatedFile.readText()
        translatedFile.delete()
        open()
        // Without the translated track, the player is still at 0 after two seconds, no caption is
        // shown, the control panel is visible and the save icon is hidden.
        idle(2000)
        assertEquals(0L, position)
        assertEquals("", captionTv.text.toString())
        assertEquals(View.VISIBLE, fragment.binding.root.findViewById<View>(R.id.detailControlPanel).visibility)
        assertEquals(View.GONE, player(R.id.saveSubIv).visibility)

        // the service writes the file and reports the translation while the screen is open
        translatedFile.writeText(translatedText)
        // Reporting the translation through translateStatusChanged starts the screen; 1300 ms
        // later the position is inside the 1-3 s caption.
        TranscribeService.translateStatusChanged.value = Pair(translated("lv1"), "")
        idle(1300)
        assertEquals("Xin chào", captionTv.text.toString())
        // Moves to the absolute time 4.3 s, inside the 4-5 s caption.
        idle(4300 - position)
        assertEquals("Chạy", captionTv.text.toString())
    }

    @Test
    fun eachFinishedTranslationsNotificationOpensItsOwnVideo() {
        // The second video shares the first one's media Uri but has its own id and title, so the
        // two notifications differ only in video.
        DatabaseHandler.getInstance(app).addLocalVideo(Video().apply {
            id = "lv2"
            site = Site.LOCAL
            snippet.title = "second.mp4"
            snippet.videoUri = video.snippet.videoUri
        })
        open()
        // Two reports in a row must produce two separate notifications, each carrying its video's
        // title as text.
        TranscribeService.translateStatusChanged.value = Pair(translated("lv1"), "")
        TranscribeService.translateStatusChanged.value = Pair(translated("lv2"), "")
        idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // lv2 is tapped first, while lv1 is open, and lv1 second, so each tap has to switch the
        // running screen to another video; newIntent delivers the notification's saved intent to
        // the existing activity.
        for ((title, id) in listOf("second.mp4" to "lv2", "clip.mp4" to "lv1")) {
            val notification = shadowOf(manager).allNotifications.single { it.extras.getString(android.app.Notification.EXTRA_TEXT) == title }
            controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
            idle()
            assertEquals(id, activity.localVideoDetailsFragment.viewModel.video?.id)
        }
    }

    @Test
    fun saveWritesTheTranslatedCaptionsAsSrt() {
        open()
        player(R.id.saveSubIv).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // The suggested name is the title "clip.mp4" with its extension replaced by ".srt".
        assertEquals("clip.srt", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        val document = Uri.parse("content://documents/saved.srt")
        val out = java.io.ByteArrayOutputStream()
        // Anything the app writes to the document Uri ends up in out, where the test can read it.
        shadowOf(app.contentResolver).registerOutputStream(document, out)
        // Delivers the picked document as the result of the create-document request; the idle lets
        // the write run.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        idle()
        val text = out.toString("UTF-8")
        // The timing and both lines come from the translated track, so the saved file holds the
        // translated captions.
        assertTrue(text, text.contains("00:00:01,000 --> 00:00:03,000") && text.contains("Xin chào") && text.contains("Chạy"))
    }

    @Test
    fun captionSettingsRedrawTheCaption() {
        open()
        // 1100 ms puts the first caption on screen before the settings change.
        idle(1100)
        player(R.id.settingIv).performClick()
        idle()
        // single() fails if the click opened no sheet or more than one.
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<SettingsBottomSheetDialogFragment>().single()
        val settings = sheet.childFragmentManager.findFragmentByTag("1") as SettingsFragment
        settings.findPreference<androidx.preference.ListPreference>("text_size")!!.value = "large"
        settings.findPreference<androidx.preference.SeekBarPreference>("shadow")!!.value = 5
        settings.findPreference<androidx.preference.SeekBarPreference>("distance_from_edge")!!.value = 50
        settings.findPreference<androidx.preference.ListPreference>("text_color")!!.value = "red"
        settings.findPreference<androidx.preference.SeekBarPreference>("text_opacity")!!.value = 100
        settings.findPreference<androidx.preference.ListPreference>("background_color")!!.value = "yellow"
        settings.findPreference<androidx.preference.SeekBarPreference>("background_opacity")!!.value = 100
        idle()
        // A text size within half a pixel of the large dimension, a shadow offset of 5, and a
        // distance of 50 giving a bottom margin of half the player height, so the distance is a
        // percentage of that height.
        assertEquals(app.resources.getDimension(R.dimen.video_item_detail_caption_text_size_large), captionTv.textSize, 0.5f)
        assertEquals(5f, captionTv.shadowDx, 0f)
        assertEquals(fragment.binding.playerView.height / 2, (captionTv.layoutParams as FrameLayout.LayoutParams).bottomMargin)
        // Moves on to the second caption so a newly built caption is checked; with both opacities
        // at 100 the spans carry exactly Color.RED and Color.YELLOW.
        idle(4300 - position)
        val text = captionTv.text as Spanned
        assertEquals("Chạy", text.toString())
        assertEquals(Color.RED, text.getSpans(0, 1, ForegroundColorSpan::class.java).single().foregroundColor)
        assertEquals(Color.YELLOW, text.getSpans(0, 1, android.text.style.BackgroundColorSpan::class.java).single().backgroundColor)
    }

    @Test
    fun captionSettingsRestoredAfterRecreationHoldOneSettingsScreen() {
        open()
        player(R.id.settingIv).performClick()
        idle()
        // The activity is recreated while the settings sheet is open, so the sheet is restored
        // from saved state.
        controller.recreate()
        idle()
        val details = controller.get().supportFragmentManager.findFragmentByTag("4")!!
        val sheet = details.childFragmentManager.fragments.filterIsInstance<SettingsBottomSheetDialogFragment>().single()
        // The restored sheet holds exactly one child fragment, so restoring must not add a second
        // settings screen over the restored one.
        assertEquals(1, sheet.childFragmentManager.fragments.size)
    }

    @Test
    fun tappedWordIsLookedUpCopiedAndAFailedLookupShowsItsError() {
        // Port 0 is passed and the bound port is then read from server.port.
        val server = StandInServer(Paths.get("stubs/server"), 0)
        try {
            open()
            // Settings are pointed at the local server after open(), so only the lookups made from
            // here on go to it.
            pointSettingsAt(app, "http://127.0.0.1:${server.port}/")
            idle(1100)
            val d = fragment.dictionaryFragment.binding
            tapWord("Hello")
            // Tapping a word pauses playback as well as starting the lookup.
            assertFalse(fragment.binding.playerView.player!!.playWhenReady)
            assertEquals("Hello", d.originalTextTv.text.toString())
            assertEquals("xin chào", d.mergedTranslationTv.text.toString())
            assertEquals("həˈləʊ", d.originalTextTranscriptionTv.text.toString())
            assertTrue(d.definitionsTv.text.toString().contains("an expression of greeting"))
            assertTrue(d.synonymousTv.text.toString().contains("greeting"))
            // The copy button puts the merged translation on the system clipboard as the first
            // clip item.
            d.btnCopyMergedTranslation.performClick()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals("xin chào", clipboard.primaryClip!!.getItemAt(0).text.toString())

            // The server answers this word's lookup with 404, and the screen shows that status in
            // its error panel.
            tapWord("qwerty")
            assertEquals("Translate request failed: 404",
                fragment.dictionaryFragment.binding.root.findViewById<TextView>(R.id.errorMessageTv).text.toString())
            assertEquals(View.VISIBLE, fragment.dictionaryFragment.binding.root.findViewById<View>(R.id.errorPanelVideoDetail).visibility)
        } finally {
            // Runs even when an assertion fails, stopping the server and setting
            // GlobalApplication.appContext back to the application for the tests that follow.
            server.stop()
            GlobalApplication.appContext = app
        }
    }
}
