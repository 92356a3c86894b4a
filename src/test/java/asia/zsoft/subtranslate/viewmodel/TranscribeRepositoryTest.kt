/*
 * Robolectric tests that drive TranscribeRepository's stage flows one report at a time over a
 * shared segment list, with LocalServer or the StandInServer answering the HTTP calls. firstOf
 * runs a flow on the IO dispatcher, keeps its first emission and clears isRunning to end the
 * stage, so a later call on the same list sees the statuses earlier stages set. The polling test
 * instead runs translateFlow under runTest's virtual clock, so its delays pass through
 * advanceTimeBy without real waiting.
 */
package asia.zsoft.subtranslate.viewmodel

import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.resetDatabaseHandler
import asia.zsoft.subtranslate.LocalServer
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.pointSettingsAt
import asia.zsoft.subtranslate.waitFor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer
import java.io.File
import java.nio.file.Paths

/**
 * Branches of the pipeline stages: premium jobs, a failed transcription, the translation timeout
 * of each segment, and a translation the API cannot do, which goes to the WebView translation;
 * the stand-in server's failed and cancelled jobs.
 */
@RunWith(RobolectricTestRunner::class)
class TranscribeRepositoryTest {
    /**
     * Shared by all tests of the class; the per-segment translation polls in the runTest case
     * still take 2010 ms each, whatever this interval is.
     */
    private val repository = TranscribeRepository(refreshIntervalMs = 10)

    // The stages catch what emit throws, so a collector cannot cut them short (as first() would):
    // the first report is kept and the stage is stopped through isRunning.
    private fun <T> firstOf(flow: Flow<T>): T {
        val first = CompletableDeferred<T>()
        // Set before the launch so the stage starts running; the collector clears it again after
        // the first value.
        repository.isRunning = true
        val job = GlobalScope.launch(Dispatchers.IO) {
            flow.collect {
                // complete keeps only the first value; later emissions before the stage sees
                // isRunning false leave it unchanged.
                first.complete(it)
                repository.isRunning = false
            }
        }
        // Waits up to 1000 ms for the stage to return; once it has emitted, first is already
        // completed and await returns at once.
        waitFor(1000) { job.isCompleted }
        return runBlocking { first.await() }
    }

    @Test
    fun premiumJobFailsAndAnUntranslatableSegmentGoesToTheWebView() {
        resetDatabaseHandler()
        val app = RuntimeEnvironment.getApplication()
        LocalServer(mapOf(
            "/v1/generate/groq" to { _, _ -> """{"process_id":"job-2"}""" },
            "/v1/status/job-2" to { _, _ -> """{"status":"FAILED"}""" },
            "/translate_a/t" to { q, _ -> when (q["q"]!!.single()) { "Hello" -> "not json"; "Bye" -> """[["Tạm biệt","en"]]"""; else -> null } }
        )).use { server ->
            server.pointSettingsHere(app)
            val premium = Segment("vid2", Site.YOUTUBE, "1", 3, true, "", Status.UPLOADED, downloadLink = "http://127.0.0.1/a")
            val segments = arrayListOf(premium)
            DatabaseHandler.getInstance(app).addSegment(premium)

            // The request stage posts to /v1/generate/groq and gets process_id job-2, so the
            // result stage below queries /v1/status/job-2, which answers FAILED.
            assertEquals(Status.TRANSCRIBE_IN_PROCESS, firstOf(repository.requestTranscribeFlow(segments)).first.jobStatus)
            assertEquals("/v1/generate/groq", server.requests.single().first)
            assertEquals(Status.TRANSCRIBE_FAILED, firstOf(repository.getTranscribeResultFlow(segments)).first.jobStatus)

            val transcribed = Segment("vid2", Site.YOUTUBE, "2", 0, false, "job-3", Status.TRANSCRIBED,
                captionItems = arrayListOf(CaptionItem(1.0, 1.0, "Hello")))
            segments.add(transcribed)
            // Hello's unparseable answer fails the API stage for the transcribed segment.
            assertEquals(Status.TRANSLATE_API_FAILED, firstOf(repository.translateAPIFlow(segments)).first.jobStatus)
            GlobalApplication.isForegrounded = true
            // With the app foregrounded, the WebView stage hands over the segment the API failed,
            // marks it TRANSLATING and leaves it in the list.
            val handedOver = firstOf(repository.translateWebViewFlow(segments)).first
            assertEquals(transcribed, handedOver)
            assertEquals(Status.TRANSLATING, handedOver.jobStatus)
            assertTrue(segments.contains(transcribed))

            // a batch the API refuses fails the whole translation, so no later line lands on its captions
            val twoBatches = Segment("vid2", Site.YOUTUBE, "3", 0, false, "job-4", Status.TRANSCRIBED,
                captionItems = arrayListOf(CaptionItem(1.0, 1.0, "Long ".repeat(1001)), CaptionItem(2.0, 1.0, "Bye")))
            segments.add(twoBatches)
            assertEquals(Status.TRANSLATE_API_FAILED, firstOf(repository.translateAPIFlow(segments)).first.jobStatus)
        }
    }

    @Test
    fun eachTranslatingSegmentGetsItsOwnFivePollsBeforeItIsTakenBack() = runTest {
        GlobalApplication.isForegrounded = true
        val first = Segment("vid4", Site.LOCAL, "0", 0, false, "job-5", Status.TRANSCRIBED)
        val second = Segment("vid4", Site.LOCAL, "1", 0, false, "job-6", Status.TRANSCRIBED)
        val handed = mutableListOf<Segment>()
        repository.isRunning = true
        // Runs under runTest's scheduler, so the flow's delays advance only through advanceTimeBy.
        val job = launch { repository.translateFlow(arrayListOf(first, second)).collect { handed.add(it) } }
        advanceTimeBy(7000) // three polls of 2010 ms find the first still translating
        first.jobStatus = Status.TRANSLATED
        // Three more 2010 ms steps: the first segment is now done, and the second is handed over
        // and left translating.
        advanceTimeBy(3 * 2010)
        assertEquals(listOf(first, second), handed)
        assertEquals(Status.TRANSLATING, second.jobStatus)
        // The flow keeps polling; without cancelling, runTest would wait on this child job.
        job.cancel()
    }

    @Test
    fun theStandInServerFailsAFileThatIsNotAudioAndACancelledJob() {
        resetDatabaseHandler()
        val app = RuntimeEnvironment.getApplication()
        val fifo = File(app.cacheDir, "never-written")
        // A named pipe that nothing writes to: reading it blocks until a writer opens it, so the
        // job for this segment never gets its input.
        assertEquals(0, ProcessBuilder("mkfifo", fifo.path).start().waitFor())
        // words.tsv is a text file, not audio, so the server fails its job.
        val notAudio = Segment("vid3", Site.LOCAL, "0", 0, false, "", Status.UPLOADED, downloadLink = File("stubs/server/words.tsv").toURI().toString())
        val waiting = Segment("vid3", Site.LOCAL, "1", 0, false, "", Status.UPLOADED, downloadLink = fifo.toURI().toString())
        val segments = arrayListOf(notAudio, waiting)
        // Port 0 is passed and the port actually used is read back from server.port.
        val server = StandInServer(Paths.get("stubs/server"), 0)
        try {
            pointSettingsAt(app, "http://127.0.0.1:${server.port}/")
            // Run twice: firstOf ends the stage after one report, and both segments must be
            // submitted before the result stage runs.
            firstOf(repository.requestTranscribeFlow(segments))
            firstOf(repository.requestTranscribeFlow(segments))
            assertEquals(Status.TRANSCRIBE_FAILED, firstOf(repository.getTranscribeResultFlow(segments)).first.jobStatus)
            assertEquals(notAudio.jobStatus, Status.TRANSCRIBE_FAILED)

            // the job that waits for its input ends only when the app cancels it
            assertEquals(Status.TRANSCRIBE_IN_PROCESS, waiting.jobStatus)
            // Cancels the waiting segment's job on the server; the next result poll then reports
            // that segment failed.
            LocalVideoDetailsViewModel().cancelTranscribe(waiting.jobId, "id-token")
            assertEquals(Status.TRANSCRIBE_FAILED, firstOf(repository.getTranscribeResultFlow(segments)).first.jobStatus)
            assertEquals(Status.TRANSCRIBE_FAILED, waiting.jobStatus)
        } finally {
            server.stop()
            fifo.delete()
            GlobalApplication.appContext = app
        }
    }
}
