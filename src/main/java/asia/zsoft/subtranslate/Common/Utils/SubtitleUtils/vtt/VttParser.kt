/*
 * Scans a WebVTT stream line by line: a timing line opens a cue, the non-blank lines after it form
 * its text, and other lines, such as the header or cue identifiers, are passed over.
 */
package asia.zsoft.subtranslate.Common.Utils.SubtitleUtils.vtt

import asia.zsoft.subtranslate.model.caption.CaptionItem
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Reads WebVTT cues into caption items with start and duration in seconds; NOTE, STYLE and REGION
 * blocks are skipped and cue markup such as <c> or <v Name> is dropped from the text.
 */
class VttParser(private val charset: String) {
    fun parse(input: InputStream): ArrayList<CaptionItem> {
        val items = ArrayList<CaptionItem>()
        val lines = input.bufferedReader(Charset.forName(charset)).readLines()
        var i = 0
        while (i < lines.size) {
            val line = lines[i].trim()
            if (line.startsWith("NOTE") || line.startsWith("STYLE") || line.startsWith("REGION")) {
                // Stops on the blank line, which the next pass then skips as a non-timing line.
                while (i < lines.size && lines[i].isNotBlank()) i++
                continue
            }
            // Uses find rather than a full match, so any cue settings after the end time are
            // ignored.
            val match = TIME_LINE.find(line)
            if (match == null) {
                i++
                continue
            }
            val start = seconds(match.groupValues[1])
            val end = seconds(match.groupValues[2])
            val text = ArrayList<String>()
            i++
            while (i < lines.size && lines[i].isNotBlank()) {
                // Tags are removed before unescaping, so an escaped &lt;b&gt; survives as the
                // literal text <b>.
                text.add(unescape(lines[i].replace(TAG, "").trim()))
                i++
            }
            // For example, 00:01.500 --> 00:04.000 gives start 1.5 and duration 2.5. A cue with no
            // text lines still yields an item with empty text.
            items.add(CaptionItem(start, end - start, text.joinToString("\n")))
        }
        return items
    }

    private fun seconds(time: String): Double {
        val parts = time.split(':')
        val sec = parts.last().toDouble()
        // 01:02:03.500 splits into three parts: 3600 + 120 + 3.5 = 3723.5. 02:03.500 splits into
        // two and gives 123.5.
        return if (parts.size == 3) parts[0].toInt() * 3600 + parts[1].toInt() * 60 + sec
        else parts[0].toInt() * 60 + sec
    }

    /**
     * &amp; is replaced last, so &amp;lt; becomes &lt; and not <.
     */
    private fun unescape(text: String) = text.replace("&lt;", "<").replace("&gt;", ">")
        .replace("&nbsp;", " ").replace("&lrm;", "").replace("&rlm;", "").replace("&amp;", "&")

    companion object {
        private val TIME_LINE = Regex("""((?:\d+:)?\d{2}:\d{2}\.\d{3})\s+-->\s+((?:\d+:)?\d{2}:\d{2}\.\d{3})""")
        private val TAG = Regex("<[^>]*>")
    }
}
