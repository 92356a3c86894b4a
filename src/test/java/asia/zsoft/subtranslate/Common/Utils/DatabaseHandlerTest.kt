/*
 * Tests DatabaseHandler and the app's startup on a Robolectric database. resetDatabaseHandler
 * drops the singleton before each test so getInstance opens a new handler. Two tests round-trip
 * saved lists, segments and coin transactions. The upgrade tests write a version 2 or 3 file by
 * hand, rerun GlobalApplication.onCreate, and check what startup put into
 * GlobalApplication.segments and the tables.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.app.NotificationManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.model.video.Video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Drops the process-wide DatabaseHandler so the next getInstance opens this test's database. */
internal fun resetDatabaseHandler() {
    // The old handler is closed before the field is cleared, so no open connection is left behind
    // for the next handler.
    val field = DatabaseHandler::class.java.getDeclaredField("mInstance")
    field.isAccessible = true
    (field.get(null) as DatabaseHandler?)?.close()
    field.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class DatabaseHandlerTest {
    private val app: GlobalApplication = RuntimeEnvironment.getApplication() as GlobalApplication
    private lateinit var db: DatabaseHandler

    @Before
    fun setUp() {
        resetDatabaseHandler()
        db = DatabaseHandler.getInstance(app)
    }

    private fun video(id: String, site: Site = Site.YOUTUBE) = Video().apply { this.id = id; this.site = site; snippet.title = "title $id" }

    @Test
    fun savedListsKeepFavoritesHistorySearchesAndTranslations() {
        db.addVideo(video("a"), VideoListType.Favorite)
        db.addVideo(video("b"), VideoListType.History)
        // Adding "a" to History leaves its Favorite entry alone, so the two lists are kept apart
        // by type.
        db.addVideo(video("a"), VideoListType.History)
        assertEquals(listOf("a"), db.getVideos(VideoListType.Favorite, 0, 20).map { it.id })
        assertEquals(setOf("a", "b"), db.getVideos(VideoListType.History, 0, 20).map { it.id }.toSet())
        // With two history rows, starting at 1 returns one row, so the second argument acts as an
        // offset here.
        assertEquals(1, db.getVideos(VideoListType.History, 1, 20).size)

        db.removeVideo(video("a"), VideoListType.Favorite)
        assertTrue(db.getVideos(VideoListType.Favorite, 0, 20).isEmpty())
        db.removeHistory()
        // "b" was only in History, so after removeHistory it cannot be found by id.
        assertNull(db.getVideoByID("b"))

        db.addSearchHistory("it's me")
        // Repeating a keyword keeps one row. The apostrophe must survive both the insert and the
        // keyword search.
        db.addSearchHistory("it's me")
        db.addSearchHistory("other")
        assertEquals(listOf("it's me"), db.getSearchHistoryByKeyword("it'", 20))
        assertEquals(2, db.getAllSearchHistory(20).size)

        db.addTranslateVideo(video("t"))
        // Adding the same id again leaves a single entry, carrying the newer title.
        db.addTranslateVideo(video("t").apply { snippet.title = "renamed" })
        assertEquals(listOf("renamed"), db.getTranslateVideos(0, 20).map { it.snippet.title })

        db.addLocalVideo(video("l", Site.LOCAL))
        assertEquals(Site.LOCAL, db.getLocalVideoByID("l")!!.site)
        // The helper's default site is YOUTUBE, yet the LOCAL video is deleted, so only the id
        // selects the row.
        db.deleteLocalVideo(video("l"))
        assertTrue(db.getLocalVideos(0, 20).isEmpty())
    }

    @Test
    fun segmentsAndTransactionsRoundTrip() {
        val caption = arrayListOf(CaptionItem(1.5, 2.0, "hello"))
        // Arguments: video v1, LOCAL, segment "0", 5 coins, premium, empty job id, PREPARING. It
        // starts 300 s into the video.
        val segment = Segment("v1", Site.LOCAL, "0", 5, true, "", Status.PREPARING, startTime = 300.0, captionItems = caption)
        db.addSegment(segment)
        db.addSegment(Segment("v2", Site.YOUTUBE, "0", 1, false, "", Status.NOT_STARTED_YET))
        segment.jobId = "job-1"
        segment.jobStatus = Status.TRANSCRIBE_IN_PROCESS
        segment.downloadLink = "http://127.0.0.1/a.mp3"
        // The row for the same video and segment id is rewritten with the new job id, status and
        // link.
        db.updateSegment(segment)

        val saved = db.segments.first { it.videoId == "v1" }
        assertEquals("job-1", saved.jobId)
        assertEquals(Status.TRANSCRIBE_IN_PROCESS, saved.jobStatus)
        assertEquals(300.0, saved.startTime, 0.0)
        assertTrue(saved.isPremium)
        assertEquals("hello", saved.captionItems[0].text)
        db.deleteSegmentByVideoId("v1")
        // Only v1's segments are deleted, and v2 stays.
        assertEquals(listOf("v2"), db.segments.map { it.videoId })

        // changeCoin returns the new balance: 0 + 30 = 30, then 30 - 10 = 20. Each move is stored
        // as a transaction holding that balance.
        assertEquals(30, Utils.changeCoin(30, "bought"))
        assertEquals(20, Utils.changeCoin(-10, "translated"))
        val transactions = db.transactions
        assertEquals(listOf("bought", "translated"), transactions.map { it.reason })
        assertEquals(listOf(30, 20), transactions.map { it.balance })
    }

    /** Creates the database file as an older app version left it, then runs the app's start. */
    private fun startWithOldDatabase(version: Int, create: (SQLiteDatabase) -> Unit) {
        resetDatabaseHandler()
        // Deleting first means startup finds this hand-made schema, not a file left by another
        // test.
        app.deleteDatabase("SubTranslate")
        val old = app.openOrCreateDatabase("SubTranslate", Context.MODE_PRIVATE, null)
        create(old)
        // Stamping the user version makes the next open see version 2 or 3 and run the upgrade
        // from there.
        old.version = version
        old.close()
        // onCreate is called by hand to repeat the start-up path, and its outcome is read from
        // GlobalApplication.segments.
        app.onCreate()
    }

    /**
     * Table names from sqlite_master let the upgrade tests check that no version-suffixed copy
     * tables remain.
     */
    private fun tables(): Set<String> =
        DatabaseHandler.getInstance(app).readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }

    @Test
    fun startUpgradesVersion2Database() {
        val captions = """[{"start":0.0,"dur":1.0,"text":"hi"}]"""
        startWithOldDatabase(2) { d ->
            d.execSQL("CREATE TABLE SegmentTbl(VideoID TEXT, SegmentId TEXT, Start REAL, End REAL, Translated TEXT, JobId TEXT, JobStatus TEXT, AudioFile TEXT, DownloadLink TEXT, CaptionItems TEXT, PRIMARY KEY (VideoID, SegmentId))")
            // A version 2 row has Start and End but no Site, CoinUsed or IsPremium columns. The
            // asserts below give the values startup fills in.
            d.execSQL("INSERT INTO SegmentTbl VALUES ('lv', '0', 0.0, 299.6, '', 'j0', 'TRANSLATED', 'a.mp3', 'http://127.0.0.1/a', ?)", arrayOf(captions))
            d.execSQL("CREATE TABLE LocalVideoTbl(ID TEXT, Title TEXT, Duration REAL, Uri TEXT, IsTranslatedFull INTEGER, TranslatedTo REAL, TranslateStatus TEXT)")
            d.execSQL("INSERT INTO LocalVideoTbl VALUES ('lv', 'My clip', 125.6, 'content://media/1', 1, 125.6, 'TRANSLATED')")
            d.execSQL("CREATE TABLE SearchHistoryTbl(keyword TEXT PRIMARY KEY)")
            d.execSQL("INSERT INTO SearchHistoryTbl VALUES ('kept')")
        }
        val segment = GlobalApplication.segments.single()
        assertEquals(Site.LOCAL, segment.site)
        assertTrue(segment.isPremium)
        assertEquals(300, segment.coinUsed)
        assertEquals(Status.TRANSLATED, segment.jobStatus)
        assertEquals("hi", segment.captionItems[0].text)
        val handler = DatabaseHandler.getInstance(app)
        val video = handler.getLocalVideoByID("lv")!!
        assertEquals("My clip", video.snippet.title)
        // The 125.6 s duration comes back in whole seconds as the ISO 8601 text PT126S.
        assertEquals("PT126S", video.contentDetails.duration)
        assertEquals("content://media/1", video.snippet.videoUri.toString())
        assertEquals(listOf("kept"), handler.getAllSearchHistory(20))
        assertFalse(tables().any { it.endsWith("_v2") })
        // The same startup run also creates the notification channel.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("TranslateStatusNotification"))
    }

    @Test
    fun startUpgradesVersion3Database() {
        startWithOldDatabase(3) { d ->
            d.execSQL("CREATE TABLE SegmentTbl(VideoID TEXT, Site TEXT, SegmentId TEXT, CoinUsed INTEGER, IsPremium TEXT, JobId TEXT, JobStatus TEXT, AudioFile TEXT, DownloadLink TEXT, CaptionItems REAL, PRIMARY KEY (VideoID, SegmentId))")
            d.execSQL("INSERT INTO SegmentTbl VALUES ('yt', 'YOUTUBE', '2', 5, 1, 'j2', 'UPLOADED', 'b.mp3', '', '[]')")
            d.execSQL("INSERT INTO SegmentTbl VALUES ('yt', 'YOUTUBE', '3', 5, 0, 'j3', 'TRANSCRIBED', 'c.mp3', '', '[]')")
        }
        val bySegment = GlobalApplication.segments.associateBy { it.segmentId }
        // A version 3 row has no start column. After the upgrade, segment "2" has startTime 600
        // and segment "3" has 0.
        assertEquals(600.0, bySegment.getValue("2").startTime, 0.0)
        assertEquals(0.0, bySegment.getValue("3").startTime, 0.0)
        // IsPremium was a TEXT column holding 0 or 1, and 0 reads back as not premium.
        assertFalse(bySegment.getValue("3").isPremium)
        assertEquals(Status.TRANSCRIBED, bySegment.getValue("3").jobStatus)
        assertFalse(tables().any { it.endsWith("_v3") })
    }
}
