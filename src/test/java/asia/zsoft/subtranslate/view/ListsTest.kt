/*
 * Drives the main screen's lists under Robolectric: the library preferences, the history,
 * favourite, translated and local-video lists, and the search bar. Each test starts MainActivity
 * with setup() and moves between tabs or fragments. It then measures and lays out RecyclerViews by
 * hand, so it reads the rows a frame would show. Row actions go through clicks on views and the
 * positive button of the latest AlertDialog, and both the titles on screen and the DatabaseHandler
 * contents are checked afterwards. PickedVideoProvider answers the picker's content URI with a
 * fixed name and size, and two tests point the settings at a StandInServer built from
 * stubs/server.
 */
package asia.zsoft.subtranslate.view

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.resetDatabaseHandler
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.model.ThumbnailDetails
import asia.zsoft.subtranslate.model.channel.Channel
import asia.zsoft.subtranslate.model.channel.ChannelSnippet
import asia.zsoft.subtranslate.model.channel.ChannelStatistics
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.model.playlist.Playlist
import asia.zsoft.subtranslate.model.playlist.PlaylistContentDetails
import asia.zsoft.subtranslate.model.playlist.PlaylistSnippet
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.pointSettingsAt
import com.jakewharton.processphoenix.PhoenixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.StandInServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/** The picked video the local-videos test hands back from the system picker. */
class PickedVideoProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Returns one row whatever the projection, selection or order. Any URI of this authority
     * therefore reads as display name clip.mp4 with size 2048.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("clip.mp4", 2048L)) }
    override fun getType(uri: Uri) = "video/mp4"
    /**
     * Writes change nothing: insert gives null, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * db is a getter, so each use calls getInstance again and sees the instance current after
     * resetDatabaseHandler.
     */
    private val db get() = DatabaseHandler.getInstance(app)

    @Before
    fun setUp() {
        // Every test starts from a reset database, an empty segment list and en as the target
        // language; the library test looks for en as English.
        resetDatabaseHandler()
        GlobalApplication.segments.clear()
        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
    }

    /**
     * Runs the main-looper tasks due within the next 20 ms of fake time, so posted UI work and
     * short delays complete after each action.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * setup() takes the activity through create, start, resume and visible; idle then runs the
     * work those steps posted.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun tab(activity: MainActivity, id: Int) {
        // Selecting the bottom-navigation item runs its listener, switching tabs as a tap would.
        activity.mainFragment.binding.navView.selectedItemId = id
        idle()
    }

    /**
     * Depth-first list of the view and all its descendants, each parent before its children.
     */
    private fun descendants(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { descendants(v.getChildAt(it)) } else emptyList()

    /**
     * Includes empty texts; callers filter out blanks where they compare exact lists.
     */
    private fun texts(v: View) = descendants(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** The rows on screen, laid out as the next frame would lay them out. */
    private fun rows(list: RecyclerView): List<View> {
        // Measuring exactly at the current size and laying out at the current bounds makes the
        // RecyclerView bind rows for its current data and scroll position. childCount then counts
        // only attached rows, not every adapter item.
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun click(list: RecyclerView, text: String) {
        // Clicks the first laid-out row holding a TextView whose text equals this exactly; first
        // throws NoSuchElementException if none matches.
        rows(list).first { text in texts(it) }.performClick()
        idle()
    }

    /**
     * Every row must have itemVideoTitleView, or findViewById gives null and the call fails.
     */
    private fun titles(fragment: BaseVideoListFragment) =
        rows(fragment.items_list).map { it.findViewById<TextView>(R.id.itemVideoTitleView).text.toString() }

    private fun confirmDelete(fragment: BaseVideoListFragment, title: String) {
        // The row's context button opens a confirmation dialog. getLatestDialog returns the last
        // dialog shown, and its positive button confirms the delete.
        rows(fragment.items_list).first { title in texts(it) }.findViewById<View>(R.id.context_btn).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Titles are "title " plus the id, which lets a test map a shown title back to the video id.
     */
    private fun video(id: String) = Video().apply { this.id = id; site = Site.YOUTUBE; snippet.title = "title $id" }

    @Test
    @Config(qualifiers = "h1000dp")
    fun libraryOpensListsSendsRateAndShareAndShowsLanguage() {
        val activity = start()
        val main = activity.mainFragment
        tab(activity, R.id.navigation_library)
        val prefs = main.libraryFragment.listView
        // setUp stored en, which the library shows as English.
        assertTrue(rows(prefs).any { "English" in texts(it) })
        for ((title, list) in listOf(
            R.string.pref_history to main.historyFragment,
            R.string.pref_favorite to main.favoriteFragment,
            R.string.pref_translated_videos to main.translateVideoFragment
        )) {
            // Goes back to the library tab before each click, because opening a list hides the
            // library fragment.
            tab(activity, R.id.navigation_library)
            click(prefs, activity.getString(title))
            assertTrue(list.isVisible)
            assertFalse(main.libraryFragment.isVisible)
        }
        tab(activity, R.id.navigation_library)
        click(prefs, activity.getString(R.string.pref_rate_us))
        // Rate us opens a VIEW intent on the store page. Share wraps an ACTION_SEND intent in an
        // outer intent, read back through EXTRA_INTENT.
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("https://play.google.com/store/apps/details?id=asia.zsoft.subtranslate", rate.dataString)
        click(prefs, activity.getString(R.string.pref_share))
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=asia.zsoft.subtranslate", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun darkModeIsStoredAndTheAppRestartsDark() {
        val activity = start()
        // With no dark_mode flag stored, the activity uses LightTheme.
        assertEquals(R.style.LightTheme, shadowOf(activity).callGetThemeResId())
        tab(activity, R.id.navigation_library)
        click(activity.mainFragment.libraryFragment.listView, activity.getString(R.string.pref_dark_mode))
        // Clicking the preference stores dark_mode as true and restarts through ProcessPhoenix,
        // whose PhoenixActivity carries MainActivity as its one restart intent.
        assertEquals(true, Utils.getSP("Boolean", "dark_mode", false))
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(PhoenixActivity::class.java.name, restart.component?.className)
        val next = restart.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // A fresh start reads the stored flag and applies AppThemeDark.
        assertEquals(R.style.AppThemeDark, shadowOf(start()).callGetThemeResId())
    }

    @Test
    fun favouritesAndHistoryDeleteAfterConfirmClearLoadMoreAndOpenDetails() {
        // SEARCH_LIMIT + 2 history entries make one full page plus two, so the scroll checks below
        // see a second load.
        for (i in 1..Constants.SEARCH_LIMIT + 2) db.addVideo(video("h$i"), VideoListType.History)
        db.addVideo(video("f1"), VideoListType.Favorite)
        db.addVideo(video("f2"), VideoListType.Favorite)
        val activity = start()
        val main = activity.mainFragment

        main.changeFragment(VideoListType.History)
        idle()
        val history = main.historyFragment
        // Only SEARCH_LIMIT rows load at first. Scrolling to the last loaded row fetches the other
        // two, and scrolling to the end fetches nothing more, since the count stays SEARCH_LIMIT +
        // 2.
        assertEquals(Constants.SEARCH_LIMIT, history.adapter!!.itemCount)
        history.items_list.scrollToPosition(Constants.SEARCH_LIMIT - 1)
        idle()
        assertEquals(Constants.SEARCH_LIMIT + 2, history.adapter!!.itemCount)
        history.items_list.scrollToPosition(Constants.SEARCH_LIMIT + 1)
        idle()
        assertEquals(Constants.SEARCH_LIMIT + 2, history.adapter!!.itemCount)

        // In both lists the first row is deleted after confirmation and must be gone from the
        // screen and from the database.
        for ((type, list) in listOf(VideoListType.History to history, VideoListType.Favorite to main.favoriteFragment)) {
            main.changeFragment(type)
            idle()
            val first = titles(list).first()
            confirmDelete(list, first)
            assertFalse(first in titles(list))
            assertFalse(db.getVideos(type, 0, 100).any { it.snippet.title == first })
        }
        // One favourite is left after the deletion. Clicking it opens the YouTube details fragment
        // for the same id, recovered from video()'s title format.
        val kept = titles(main.favoriteFragment).single()
        click(main.favoriteFragment.items_list, kept)
        assertTrue(activity.youtubeVideoDetailsFragment.isVisible)
        assertEquals(kept, "title " + activity.youtubeVideoDetailsFragment.viewModel.video?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        // clearBtn empties each list both on screen and in the database.
        for ((type, list) in listOf(VideoListType.History to history, VideoListType.Favorite to main.favoriteFragment)) {
            main.changeFragment(type)
            idle()
            list.requireView().findViewById<View>(R.id.clearBtn).performClick()
            idle()
            assertEquals(0, list.adapter!!.itemCount)
            assertTrue(db.getVideos(type, 0, 100).isEmpty())
        }
    }

    @Test
    fun channelAndPlaylistRowsShowTheirTitles() {
        val activity = start()
        activity.mainFragment.changeFragment(VideoListType.History)
        idle()
        val history = activity.mainFragment.historyFragment
        // Setting videosResponse directly skips loading and shows that the history adapter accepts
        // Channel and Playlist items.
        history.viewModel.videosResponse.value = arrayListOf(
            Channel("c1", ChannelSnippet("", "", "", "About cats", "", ThumbnailDetails(), "Cat channel"), ChannelStatistics("", false, "", "", "")),
            Playlist(PlaylistContentDetails(3), "p1", PlaylistSnippet("c1", "Cat channel", "", "", "", listOf(), ThumbnailDetails(), "Cat playlist"))
        )
        idle()
        // A channel row shows its title, then its description. A playlist row shows its title,
        // then its channel title; empty texts are filtered out.
        assertEquals(listOf(listOf("Cat channel", "About cats"), listOf("Cat playlist", "Cat channel")),
            rows(history.items_list).map { row -> texts(row).filter { it.isNotEmpty() } })
    }

    @Test
    fun translatedDeleteRemovesRowSegmentsAndFiles() {
        db.addTranslateVideo(video("t1"))
        db.addTranslateVideo(video("t2"))
        // The segment goes into both the database and the in-memory list, and a subtitle folder is
        // made under filesDir, so the delete can be seen to remove all three.
        val segment = Segment("t1", Site.YOUTUBE, "0", 1, false, "", Status.TRANSLATED)
        db.addSegment(segment)
        GlobalApplication.segments.add(segment)
        val folder = File(app.filesDir, "t1").apply { mkdirs() }
        File(folder, "t1.srt").writeText("1\n00:00:01,000 --> 00:00:02,000\nHi\n")
        val activity = start()
        val list = activity.mainFragment.translateVideoFragment
        activity.mainFragment.changeFragment(VideoListType.Translate)
        idle()
        // Only the set of titles is compared, not their order.
        assertEquals(setOf("title t1", "title t2"), titles(list).toSet())

        // Deleting t1 must leave t2, drop t1's row and segments, empty GlobalApplication.segments
        // and remove the t1 folder.
        confirmDelete(list, "title t1")
        assertEquals(listOf("title t2"), titles(list))
        assertNull(db.getTranslateVideoByID("t1"))
        assertTrue(db.segments.none { it.videoId == "t1" })
        assertTrue(GlobalApplication.segments.isEmpty())
        assertFalse(folder.exists())
    }

    @Test
    fun pickedLocalVideoIsAddedOnceListedOpenedAndDeleted() {
        // Registers the provider under the picked URI's authority, so the content resolver reaches
        // it.
        Robolectric.setupContentProvider(PickedVideoProvider::class.java, "asia.zsoft.subtranslate.test.videos")
        val uri = Uri.parse("content://asia.zsoft.subtranslate.test.videos/clip.mp4")
        // Gives the shadow player a 93 500 ms duration for this URI. It is stored as PT94S, so
        // 93.5 s becomes 94 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(93_500, 0))
        val activity = start()
        tab(activity, R.id.navigation_local_video)
        val local = activity.mainFragment.localVideoFragment
        // Picking the same URI twice must still store one video.
        repeat(2) {
            local.requireView().findViewById<View>(R.id.fab).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            assertEquals(listOf("video/*"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
            // Delivers the picker's result to the activity as if uri had been chosen.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
            idle()
        }
        val stored = db.getLocalVideos(0, 100).single()
        // The app keeps a persisted permission on the picked uri, and only on that one.
        assertEquals(uri, app.contentResolver.persistedUriPermissions.single().uri)
        assertEquals(Site.LOCAL, stored.site)
        assertEquals("PT94S", stored.contentDetails.duration)
        val row = rows(local.items_list).single()
        assertEquals("clip.mp4", row.findViewById<TextView>(R.id.itemVideoTitleView).text.toString())
        // The duration text equals convertISO8601toTime applied to PT94S.
        assertEquals(Utils.convertISO8601toTime("PT94S"), row.findViewById<TextView>(R.id.itemDurationView).text.toString())

        row.performClick()
        idle()
        assertTrue(activity.localVideoDetailsFragment.isVisible)
        assertEquals(stored.id, activity.localVideoDetailsFragment.viewModel.video?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        confirmDelete(local, "clip.mp4")
        assertTrue(db.getLocalVideos(0, 100).isEmpty())
        assertTrue(titles(local).isEmpty())
    }

    @Test
    fun searchKeywordIsStoredOnceAndOfferedInTheSearchBar() {
        val activity = start()
        val bar = activity.mainFragment.homeFragment.requireView().findViewById<View>(R.id.floatingSearchView)
        // The only EditText inside the floating search view is its query field.
        val field = descendants(bar).filterIsInstance<EditText>().single()
        // cats is searched twice and cat once. The repeat is stored once, leaving two entries, and
        // each search shows the search fragment.
        for (keyword in listOf("cats", "cats", "cat")) {
            tab(activity, R.id.navigation_home)
            field.requestFocus()
            field.setText(keyword)
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            idle()
            assertTrue(activity.mainFragment.searchFragment.isVisible)
        }
        assertEquals(listOf("cat", "cats"), db.getAllSearchHistory(100))

        tab(activity, R.id.navigation_home)
        // Focusing the empty field shows the stored keywords as the suggestion list.
        field.setText("")
        field.requestFocus()
        idle()
        val suggestions = descendants(bar).filterIsInstance<RecyclerView>().single()
        assertEquals(View.VISIBLE, suggestions.visibility)
        assertEquals(listOf("cat", "cats"), rows(suggestions).flatMap { texts(it) }.filter { it.isNotEmpty() })
    }

    @Test
    fun typedTextListsTheServersMatchingSuggestions() {
        val server = StandInServer(Paths.get("stubs/server"), 0)
        try {
            val activity = start()
            pointSettingsAt(app, "http://127.0.0.1:${server.port}/")
            val bar = activity.mainFragment.homeFragment.requireView().findViewById<View>(R.id.floatingSearchView)
            val field = descendants(bar).filterIsInstance<EditText>().single()
            field.requestFocus()
            // Typing sends a suggestion request to the server. The loop idles and polls up to 300
            // times, 10 ms apart, until rows appear.
            field.setText("Learn English")
            val suggestions = descendants(bar).filterIsInstance<RecyclerView>().single()
            var shown = listOf<String>()
            for (i in 0 until 300) {
                idle()
                shown = rows(suggestions).flatMap { texts(it) }.filter { it.isNotEmpty() }
                if (shown.isNotEmpty()) break
                Thread.sleep(10)
            }
            // Each expected suggestion contains the typed words in lower case.
            assertEquals(listOf("how to learn english", "how to learn english fast", "learn english every day", "learn english with songs"), shown)
        } finally {
            // Stops the server and restores the appContext that pointSettingsAt replaced.
            server.stop()
            GlobalApplication.appContext = app
        }
    }
}
