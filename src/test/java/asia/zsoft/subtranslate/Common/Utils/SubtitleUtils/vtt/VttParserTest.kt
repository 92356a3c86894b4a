/*
 * Reads one WebVTT text through VttParser. The NOTE block, the cue identifier and the cue settings
 * must be skipped, voice and class tags removed, and &amp; decoded.
 */
package asia.zsoft.subtranslate.Common.Utils.SubtitleUtils.vtt

import asia.zsoft.subtranslate.model.caption.CaptionItem
import org.junit.Assert.assertEquals
import org.junit.Test

class VttParserTest {
    @Test
    fun cuesAreReadWithoutNotesOrMarkup() {
        val vtt = """
            WEBVTT - sample

            NOTE 00:00:09.000 --> 00:00:10.000 is not a cue

            intro
            00:01.000 --> 00:03.500 align:start position:10%
            <v Bob>Hi &amp; bye</v>

            01:00:02.250 --> 01:00:04.000
            <c.yellow>two</c>
            lines
        """.trimIndent()
        val items = VttParser("UTF-8").parse(vtt.byteInputStream())
        // The short mm:ss time gives 1.0 s; 01:00:02.250 gives 3602.25 s and runs 1.75 s to
        // 01:00:04.
        assertEquals(listOf(CaptionItem(1.0, 2.5, "Hi & bye"), CaptionItem(3602.25, 1.75, "two\nlines")), items)
    }
}
