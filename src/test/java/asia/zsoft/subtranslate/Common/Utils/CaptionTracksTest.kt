package asia.zsoft.subtranslate.Common.Utils

import asia.zsoft.subtranslate.LocalServer
import asia.zsoft.subtranslate.model.caption.CaptionItem
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/**
 * Caption tracks: CaptionManager following the playback clock, and the SRT and timed-text readers.
 */
class CaptionTracksTest {
    @Test
    fun captionsFollowThePlaybackClockIncludingABackwardSeek() {
        val events = ArrayList<Pair<String, Int>>()
        val manager = CaptionManager()
        // Entries are given out of order, but the reported indexes follow start time: A=0, B=1,
        // C=2.
        manager.entries = arrayListOf(CaptionItem(6.0, 2.0, "C"), CaptionItem(1.0, 2.0, "A"), CaptionItem(4.0, 1.0, "B"))
        manager.listener = { text, index -> events.add(text to index) }

        // An event is fired only on a change: 0.5 is before A; 2.0 is still A, which runs from 1
        // to 3; 5.5 is past the end of B at 5.0.
        for (t in listOf(0.5f, 1.5f, 2.0f, 4.2f, 4.8f, 5.5f, 6.0f)) manager.UpdateTime(t)
        // B ended at 5 s, so the line is cleared; C is current from its start on
        assertEquals(listOf("A" to 0, "B" to 1, "" to 1, "C" to 2), events)

        events.clear()
        manager.UpdateTime(1.0f) // seek back to the start of A
        manager.UpdateTime(6.5f) // and forward past B into C
        assertEquals(listOf("A" to 0, "C" to 2), events)

        events.clear()
        manager.UpdateTime(0.5f) // seek back before A: C is cleared
        assertEquals(listOf("" to 0), events)
    }

    @Test
    fun srtFromAUrlKeepsLinesAndDropsMarkup() {
        val file = File.createTempFile("sub", ".srt")
        // Has a byte-order mark, CRLF lines and a two-digit fraction, so 01:00:04,25 gives 3604.25
        // s and a duration of 0.75 s up to 3605.
        file.writeText("\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\nHello\r\n\r\n2\n01:00:04,25 --> 01:00:05,000\n<i>two</i>\nlines\n")
        val items = SRTParser.getSrtFromUrl(file.toURI().toString(), false, false)
        file.delete()
        // The <i> markup is dropped and the line break is kept.
        assertEquals(listOf(CaptionItem(1.5, 1.5, "Hello"), CaptionItem(3604.25, 0.75, "two\nlines")), items)
    }

    @Test
    fun timedTextIsReadInSecondsOrMilliseconds() {
        LocalServer(mapOf(
            "/srv1" to { _, _ -> """<?xml version="1.0"?><transcript><text start="1.5" dur="2">it&amp;#39;s &amp;amp; ok</text></transcript>""" },
            "/srv3" to { _, _ -> """<timedtext format="3"><body><p t="2500" d="1000">Hi</p><p t="4000" d="10"> </p></body></timedtext>""" }
        )).use { server ->
            assertEquals(listOf(CaptionItem(1.5, 2.0, "it's & ok")), CaptionHelper.getXmlCaptionFromUrl(server.baseUrl + "srv1"))
            assertEquals(listOf(CaptionItem(2.5, 1.0, "Hi")), CaptionHelper.getXmlCaptionFromUrl(server.baseUrl + "srv3"))
            // A path the server does not know gives an empty list rather than an exception.
            assertEquals(emptyList<CaptionItem>(), CaptionHelper.getXmlCaptionFromUrl(server.baseUrl + "missing"))
        }
    }
}
