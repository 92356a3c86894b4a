/*
 * Drives the local-video pipeline end to end with a clip made by ffmpeg and espeak-ng. The clip is
 * stored as a local video and split as its details screen does, and the TranscribeService that the
 * split starts is then run against a StandInServer built from stubs/server. One test checks that
 * 660 s of audio is cut into 300 s pieces whose start times follow their names. The other follows
 * a short spoken clip until the service reports TRANSLATED, then compares the original and
 * translated SRT files. Both tests rely on the shared segment list and database starting empty.
 */
package asia.zsoft.subtranslate.service

import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.resetDatabaseHandler
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.pointSettingsAt
import asia.zsoft.subtranslate.waitFor
import asia.zsoft.subtranslate.viewmodel.LocalVideoDetailsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import server.StandInServer
import java.io.File
import java.nio.file.Paths

/**
 * A few seconds of speech made here go through the whole pipeline as the app starts it: split,
 * upload to the storage stand-in, transcription by the stand-in server (pocketsphinx), API
 * translation; both subtitle files are written.
 */
@RunWith(RobolectricTestRunner::class)
class TranscribeServiceTest {
    /**
     * Runs a command with its combined output discarded and blocks until the process ends. The
     * test fails unless the exit code is 0; if the tool is absent, start throws.
     */
    private fun run(vararg command: String) = assertEquals(0, ProcessBuilder(*command).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())

    private val app = RuntimeEnvironment.getApplication()

    /** After the app's start, splits a stored local video as its details screen does; the started service. */
    private fun split(clip: File, seconds: Long): android.content.Intent {
        // Starts from resetDatabaseHandler and an emptied segment list, so only this clip's pieces
        // are counted.
        resetDatabaseHandler()
        val video = Video().apply { id = clip.nameWithoutExtension; site = Site.LOCAL; snippet.title = clip.name; snippet.videoUri = Uri.fromFile(clip) }
        DatabaseHandler.getInstance(app).addLocalVideo(video)
        // what the platform's retriever reads from the file
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, video.snippet.videoUri), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        // Sets vi as the target language; the translated file read later carries the -vi suffix.
        Utils.setSP("vi", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        GlobalApplication.segments.clear()
        Robolectric.buildActivity(asia.zsoft.subtranslate.view.MainActivity::class.java).setup() // the app's start
        // The split finishes asynchronously, so waitFor keeps idling the main looper until a
        // started service has been recorded.
        LocalVideoDetailsViewModel().apply { this.video = video }.splitVideo(app, true, seconds)
        waitFor(1000) { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        // peekNextStartedService leaves the intent queued so that nextStartedService can take it.
        // The intent must name TranscribeService and is returned so the caller can start that
        // service.
        assertEquals(TranscribeService::class.java.name, started!!.component!!.className)
        return started
    }

    @Test
    fun aVideoOfMoreThanFiveMinutesIsSplitIntoPiecesOffsetInNameOrder() {
        val clip = File(app.filesDir, "long1.m4a")
        // anullsrc makes 660 s of silent 8 kHz mono audio encoded as AAC.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "660", "-c:a", "aac", "-b:a", "8k", clip.path)
        split(clip, 660)
        // Sorted by segmentId, the pieces 000, 001 and 002 start at 0, 300 and 600 s, with 60 s
        // left for the last.
        assertEquals(listOf("000.m4a" to 0L, "001.m4a" to 300L, "002.m4a" to 600L),
            GlobalApplication.segments.sortedBy { it.segmentId }.map { File(it.audioFile!!).name to Math.round(it.startTime) })
    }

    @Test
    fun aSpokenClipIsSplitUploadedTranscribedAndTranslated() {
        val wav = File(app.cacheDir, "speech.wav")
        val clip = File(app.filesDir, "sp1.m4a")
        // espeak-ng speaks the sentence into a WAV file, which ffmpeg turns into AAC under
        // filesDir as sp1.m4a; sp1 is the folder the outputs are read from.
        run("espeak-ng", "-w", wav.path, "hello world. this is a short test. we learn english every day.")
        run("ffmpeg", "-y", "-i", wav.path, "-c:a", "aac", clip.path)
        // Given port 0, the server's real port is read back through server.port.
        val server = StandInServer(Paths.get("stubs/server"), 0)
        try {
            val started = split(clip, 6)
            // This runs after the split but before the service is created, so the service's
            // requests go to this server.
            pointSettingsAt(app, "http://127.0.0.1:${server.port}/")
            // A 6 s clip gives a single piece.
            assertEquals(listOf("000.m4a"), GlobalApplication.segments.map { File(it.audioFile!!).name })

            val steps = ArrayList<Status>()
            TranscribeService.translateStatusChanged = MutableLiveData() // no report left from another test
            TranscribeService.translateStatusChanged.observeForever { steps.add(it.first.jobStatus) }
            // Builds the service from the recorded intent and starts it with flags 0 and start id
            // 1. The observer above records each posted status in order.
            Robolectric.buildService(TranscribeService::class.java, started).create().startCommand(0, 1)
            waitFor(6000) { steps.lastOrNull() == Status.TRANSLATED }

            assertEquals(Status.TRANSLATED, steps.last())
            // Finished work leaves no segments in memory or in the database.
            assertTrue(GlobalApplication.segments.isEmpty())
            assertTrue(DatabaseHandler.getInstance(app).segments.isEmpty())
            val folder = File(app.filesDir, "sp1")
            val original = File(folder, "sp1.srt").readText()
            val translated = File(folder, "sp1-vi.srt").readText()
            // the same cues, each line translated word by word through the server's word list
            val times = Regex("\\d\\d:\\d\\d:\\d\\d,\\d{3} --> \\d\\d:\\d\\d:\\d\\d,\\d{3}")
            // The original needs at least one cue. The translated file keeps the same timestamps
            // in the same order, while its text differs.
            assertTrue(original, times.findAll(original).count() > 0)
            assertEquals(times.findAll(original).map { it.value }.toList(), times.findAll(translated).map { it.value }.toList())
            assertNotEquals(original, translated)
        } finally {
            // Stops the server and puts back the appContext that pointSettingsAt replaced, so
            // later tests see the real resources.
            server.stop()
            GlobalApplication.appContext = app
        }
    }
}
