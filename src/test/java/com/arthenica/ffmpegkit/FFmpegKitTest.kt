/*
 * Robolectric test that runs FFmpegKit's calls against an ffmpeg binary on the host. It generates
 * a 3-second 440 Hz AAC tone, serves it through a content Uri, probes its codec, splits it into
 * 1-second pieces and checks the pieces, then checks that a run on a missing input fails.
 */
package com.arthenica.ffmpegkit

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FFmpegKitTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun splitsAudioOfAContentUriIntoPieces() {
        val ctx = RuntimeEnvironment.getApplication()
        val source = tmp.newFile("sine.m4a")
        val gen = ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi",
            "-i", "sine=frequency=440:duration=3", "-c:a", "aac", source.path).start()
        assertEquals(0, gen.waitFor())
        val uri = Uri.parse("content://media/external/video/media/7")
        // The content resolver returns this file's stream for the Uri, which
        // getSafParameterForRead turns into a path ffmpeg can read.
        shadowOf(ctx.contentResolver).registerInputStream(uri, source.inputStream())

        // As in BaseVideoDetailsViewModel.splitVideo: a readable path, the codec, then the split.
        val path = FFmpegKitConfig.getSafParameterForRead(ctx, uri)
        val info = FFprobeKit.getMediaInformation(path).mediaInformation
        assertEquals(listOf("audio" to "aac"), info.streams.map { it.type to it.codec })
        val out = tmp.newFolder("pieces of 7")
        // A segment_time of 1 on 3 s of audio gives at least three pieces, named 000.m4a onward by
        // %03d; the output path is quoted because the folder name has spaces.
        val rc = FFmpegKit.execute("-y -i $path -ar 16000 -ac 1 -map 0:a: -c copy -ab 192000 -vn " +
            "-segment_time 1 -f segment -reset_timestamps 1 \"${out.absolutePath}/%03d.m4a\"")
        assertTrue(ReturnCode.isSuccess(rc.returnCode))
        val pieces = out.listFiles()!!.sorted()
        assertTrue(pieces.size >= 3)
        assertEquals("000.m4a", pieces[0].name)
        val total = pieces.sumOf { FFprobeKit.getMediaInformation(it.path).mediaInformation.duration.toDouble() }
        // The pieces' durations summed must come within 0.2 s of 3.0.
        assertEquals(3.0, total, 0.2)

        // A missing input gives a non-success return code rather than an exception.
        assertFalse(ReturnCode.isSuccess(FFmpegKit.execute("-y -i ${out.absolutePath}/none.mp3 x.mp3").returnCode))
    }
}
