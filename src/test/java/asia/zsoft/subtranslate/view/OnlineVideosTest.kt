/*
 * Opens YouTube and Viki details screens through MainActivity with its settings pointed at a
 * StandInServer that setUp starts for each test, then reads captions, history, started services
 * and notifications. The embedded player is replaced by a dynamic proxy, and playerReports feeds
 * it to the fragment's callback and listener as the page would. setUp clears the database, saves
 * "vi" as the translate language and starts the server; start() points settings at it; tearDown
 * stops it, signs out and restores GlobalApplication.appContext. Responses arrive off the main
 * thread, so tests wait with waitFor before asserting.
 */
package asia.zsoft.subtranslate.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.model.enums.TrackKind
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.resetDatabaseHandler
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.pointSettingsAt
import asia.zsoft.subtranslate.waitFor
import asia.zsoft.subtranslate.service.TranscribeService
import com.google.firebase.auth.GoogleAuthProvider
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import java.lang.reflect.Proxy
import java.io.File
import java.nio.file.Paths

/**
 * YouTube and Viki videos opened the way the app opens them, and a YouTube video's audio fetched
 * for transcription, answered by the stand-in server (stubs/server) from its own catalog.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineVideosTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    /** The embedded player: its page needs a JavaScript engine, so the test reports for it. */
    private val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YouTubePlayer::class.java)) { _, method, _ ->
        if (method.returnType == java.lang.Boolean.TYPE) true else null
    } as YouTubePlayer

    @Before
    fun setUp() {
        resetDatabaseHandler()
        Utils.setSP("vi", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        // Port 0 is passed; the bound port is read from server.port when settings are pointed at
        // the server.
        server = StandInServer(Paths.get("stubs/server"), 0)
    }

    @After
    fun tearDown() {
        server.stop()
        // Signs out so a user signed in by the premium test does not carry over into later tests.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        GlobalApplication.appContext = app
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(intent: Intent? = null): MainActivity {
        // With a null intent the activity gets Robolectric's default launch intent.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Settings point at the server only after setup(); the idle then runs work that was posted
        // to the main looper.
        pointSettingsAt(app, "http://127.0.0.1:${server.port}/")
        idle()
        return activity
    }

    /** The player becomes ready and reports the video it cued, as the embedded player does. */
    private fun playerReports(fragment: OnlineVideoDetailsFragment, videoId: String) {
        // The ready callback comes first, so the fragment holds the player before it is told which
        // video was cued.
        fragment.youTubePlayerCallback.onYouTubePlayer(player)
        fragment.youTubePlayerListener.onVideoId(player, videoId)
    }

    private fun share(link: String): YoutubeVideoDetailsFragment {
        val activity = start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link))
        val fragment = activity.youtubeVideoDetailsFragment
        assertTrue(fragment.isVisible)
        playerReports(fragment, link.substringAfterLast('/'))
        return fragment
    }

    @Test
    fun aSharedYoutubeLinkShowsItsTracksBothCaptionLinesAndGoesToHistory() {
        val fragment = share("https://youtu.be/Hx4kTr2pQ1a")
        // The translated captions are the last thing loaded, so their presence means the track
        // list and the original captions are in as well.
        waitFor { fragment.viewModel.dstCaptionManager.entries.isNotEmpty() }

        assertEquals(listOf("en" to TrackKind.standard, "vi" to TrackKind.standard),
            fragment.viewModel.captionListResponse.value!!.map { it.snippet.language to it.snippet.trackKind })
        assertEquals("Hello world!", fragment.viewModel.orgCaptionManager.entries.first().text)
        assertEquals(6, fragment.viewModel.dstCaptionManager.entries.size)
        val caption = fragment.customPlayerUi!!.findViewById<TextView>(R.id.captionTv)
        // Moving from 4.5 s back to 1.2 s must change the caption again, so the caption follows
        // the reported second in both directions.
        fragment.youTubePlayerListener.onCurrentSecond(player, 4.5f)
        idle()
        assertEquals("Đây là một bài hát ngắn.", caption.text.toString())
        fragment.youTubePlayerListener.onCurrentSecond(player, 1.2f)
        idle()
        assertEquals("Xin chào thế giới!", caption.text.toString())

        // Opening the video adds it to history with the title and duration from the server's
        // catalog.
        val history = DatabaseHandler.getInstance(app).getVideos(VideoListType.History, 0, 10)
        assertEquals(listOf("Hello World Song"), history.map { it.snippet.title })
        assertEquals("PT20S", history.single().contentDetails.duration)
    }

    @Test
    fun theSaveDialogOffersTheWholeTitleWithItsDot() {
        val fragment = share("https://youtu.be/Lrn3Eng_5mZ")
        waitFor { fragment.viewModel.dstCaptionManager.entries.isNotEmpty() }
        fragment.binding.youtubePlayerView.findViewById<View>(R.id.saveSubIv).performClick()
        val request = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        // The full title, the dot after "Mr" included, comes before ".srt"; no part after a dot is
        // cut away as an extension.
        assertEquals("How to Learn English Every Day with Mr. Lee.srt", request.intent.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun aTrackWithNoTextInTheTranslateLanguageIsTranslatedLineByLine() {
        // French is not among the tracks, so the translated captions are made by translating the
        // original ones.
        Utils.setSP("fr", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        val fragment = share("https://youtu.be/Hx4kTr2pQ1a")
        waitFor { fragment.viewModel.dstCaptionManager.entries.isNotEmpty() }
        assertEquals("Bonjour monde!", fragment.viewModel.dstCaptionManager.entries.first().text)
        // Each translated line keeps its original line's start time, so the translation is line by
        // line.
        assertEquals(fragment.viewModel.orgCaptionManager.entries.map { it.start },
            fragment.viewModel.dstCaptionManager.entries.map { it.start })
    }

    @Test
    fun anUnknownVideoHasNoCaptionsAndStaysOutOfHistory() {
        val fragment = share("https://youtu.be/Zz0Zz0Zz0Zz")
        // An empty track list, not null, shows this video's lack of captions.
        waitFor { fragment.viewModel.captionListResponse.value != null }
        assertEquals(0, fragment.viewModel.captionListResponse.value!!.size)
        val root = fragment.binding.root
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.errorPanelVideoDetail).visibility)
        assertEquals(app.getString(R.string.this_video_has_no_caption), root.findViewById<TextView>(R.id.errorMessageTv).text.toString())
        // A video with no captions is not added to history.
        assertTrue(DatabaseHandler.getInstance(app).getVideos(VideoListType.History, 0, 10).isEmpty())
    }

    @Test
    fun aVikiVideoShowsItsTitleAndOriginalCaptions() {
        val activity = start()
        // as the browser hands on a Viki video page
        activity.onVideoSelected(Video().apply { id = "1100234v"; site = Site.VIKI })
        idle()
        val fragment = activity.vikiVideoDetailsFragment
        assertTrue(fragment.isVisible)
        playerReports(fragment, "1100234v")
        waitFor { fragment.viewModel.orgCaptionManager.entries.isNotEmpty() }

        // The title and caption list come from the server's catalog for this id.
        assertEquals(listOf("en", "ko"), fragment.viewModel.captionListResponse.value!!.map { it.snippet.language })
        assertEquals("Happy Days - 3", fragment.viewModel.video!!.snippet.title)
        // the video's origin language is the source
        assertEquals("좋은 아침이야, 친구.", fragment.viewModel.orgCaptionManager.entries.first().text)
        assertEquals(listOf("Happy Days - 3"),
            DatabaseHandler.getInstance(app).getVideos(VideoListType.History, 0, 10).map { it.snippet.title })
    }

    @Test
    fun aYoutubeVideoWithoutCaptionsIsTranscribedThroughPremium() {
        // Clears leftover segments and replaces the LiveData so the step list below records only
        // this test's reports.
        TranscribeService.translateStatusChanged = MutableLiveData() // no report left from another test
        GlobalApplication.segments.clear()
        val fragment = share("https://youtu.be/Mrn8Tlk_v3Q")
        waitFor { fragment.viewModel.captionListResponse.value != null }
        val root = fragment.binding.root
        assertEquals(app.getString(R.string.this_video_has_no_caption), root.findViewById<TextView>(R.id.errorMessageTv).text.toString())
        // With no captions the control panel stays visible, which holds the premium button used
        // below.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.detailControlPanel).visibility)

        // a signed-in user (the sign-in stand-in); the 7 s video costs no coins
        GlobalApplication.firebaseFunctions.mAuth.signInWithCredential(GoogleAuthProvider.getCredential("id-token", null))
        idle()
        // The premium button opens a confirm dialog; its positive button starts the work that
        // fetches the audio.
        fragment.binding.commonVideoDetails.premiumTranslateBtn.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The start of TranscribeService is recorded by Robolectric, not run, so the test waits
        // until it appears.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(TranscribeService::class.java.name, started.component!!.className)
        val folder = File(app.filesDir, "Mrn8Tlk_v3Q")
        // The saved audio is byte for byte the catalog's speech.mp3 for this id.
        assertArrayEquals(File("stubs/server/catalog/youtube/Mrn8Tlk_v3Q/speech.mp3").readBytes(), File(folder, "audio.mp3").readBytes())

        val steps = ArrayList<Status>()
        TranscribeService.translateStatusChanged.observeForever { steps.add(it.first.jobStatus) }
        // The service is built from the recorded intent and its command run by hand with flags 0
        // and start id 1.
        Robolectric.buildService(TranscribeService::class.java, started).create().startCommand(0, 1)
        // Every status the service reports is recorded; the last one must be TRANSLATED.
        waitFor(6000) { steps.lastOrNull() == Status.TRANSLATED }
        assertEquals(Status.TRANSLATED, steps.last())
        // Both the original and the "-vi" translated SRT files are written into the video's
        // folder.
        assertTrue(File(folder, "Mrn8Tlk_v3Q.srt").readText().contains(" --> "))
        assertTrue(File(folder, "Mrn8Tlk_v3Q-vi.srt").readText().contains(" --> "))
        val manager = app.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // Exactly one notification is posted, titled with the completed string and carrying the
        // video's title as its text.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(app.getString(R.string.completed), notification.extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals("Good Morning English", notification.extras.getString(android.app.Notification.EXTRA_TEXT))
    }
}
