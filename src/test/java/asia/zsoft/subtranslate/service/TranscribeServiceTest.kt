package asia.zsoft.subtranslate.service

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.resetDatabaseHandler
import asia.zsoft.subtranslate.LocalServer
import asia.zsoft.subtranslate.model.local_video.Segment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * One uploaded segment through the running service: transcribe request, result polling, API
 * translation; every step is reported and both subtitle files are written.
 */
@RunWith(RobolectricTestRunner::class)
class TranscribeServiceTest {
    @Test
    fun anUploadedSegmentIsTranscribedAndTranslated() {
        resetDatabaseHandler()
        val app = RuntimeEnvironment.getApplication()
        var polls = 0
        LocalServer(mapOf(
            "/v1/generate/speech2text-v2" to { _, _ -> """{"process_id":"job-1"}""" },
            "/v1/status/job-1" to { _, _ ->
                if (polls++ == 0) """{"status":"IN_PROCESS"}"""
                else """{"status":"COMPLETED","result":{"data":["1","00:00:01,000 --> 00:00:02,500","Hello world",""]}}"""
            },
            "/translate_a/t" to { _, _ -> """[["Xin chào thế giới","en"]]""" }
        )).use { server ->
            server.pointSettingsHere(app)
            Utils.setSP("vi", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
            val segment = Segment("vid1", Site.LOCAL, "0", 0, false, "", Status.UPLOADED,
                downloadLink = "http://127.0.0.1/vid1/000.m4a?alt=media", startTime = 300.0)
            File(app.filesDir, "vid1").mkdirs() // the segment's audio folder
            GlobalApplication.segments = arrayListOf(segment)
            DatabaseHandler.getInstance(app).addSegment(segment)

            val steps = ArrayList<Status>()
            TranscribeService.translateStatusChanged = MutableLiveData() // no report left from another test
            TranscribeService.translateStatusChanged.observeForever { steps.add(it.first.jobStatus) }
            Robolectric.buildService(TranscribeService::class.java).create().startCommand(0, 1)
            for (i in 0 until 500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (steps.lastOrNull() == Status.TRANSLATED) break
                Thread.sleep(20)
            }

            // one report per step; a report shows the segment as it is when it is delivered
            assertEquals(3, steps.size)
            assertEquals(Status.TRANSCRIBE_IN_PROCESS, steps.first())
            assertEquals(Status.TRANSLATED, steps.last())
            assertTrue(server.bodies.first().contains("http://127.0.0.1/vid1/000.m4a?alt=media&ext=.mp3"))
            assertEquals(listOf("vi"), server.requests.last().second["tl"])
            assertEquals("job-1", segment.jobId)
            assertTrue(GlobalApplication.segments.isEmpty())
            assertTrue(DatabaseHandler.getInstance(app).segments.isEmpty())
            val folder = File(app.filesDir, "vid1")
            assertTrue(File(folder, "vid1.srt").readText().contains("00:05:01,000 --> 00:05:02,500\nHello world"))
            assertTrue(File(folder, "vid1-vi.srt").readText().contains("00:05:01,000 --> 00:05:02,500\nXin chào thế giới"))
        }
    }
}
