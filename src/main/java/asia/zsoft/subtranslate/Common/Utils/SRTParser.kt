/*
 * Turns SubRip text into a list of CaptionItem values by scanning line by line for a timing line,
 * taking the lines after it up to a blank line as that cue's text, and storing start and length in
 * seconds.
 */
package asia.zsoft.subtranslate.Common.Utils

import asia.zsoft.subtranslate.model.caption.CaptionItem
import java.io.InputStream
import java.net.URL

/**
 * Reads SubRip (.srt) subtitles into caption items with start and duration in seconds.
 */
object SRTParser {
    /**
     * Hours may have any number of digits; the fraction after the comma or dot may have one to
     * three digits.
     */
    private val TIME_LINE = Regex("""(\d+):(\d{2}):(\d{2})[,.](\d{1,3})\s*-->\s*(\d+):(\d{2}):(\d{2})[,.](\d{1,3})""")
    private val TAG = Regex("<[^>]*>")

    /**
     * keepFormatting keeps markup such as <i> in the text; joinLines puts a cue's lines on one line.
     */
    @JvmStatic
    fun getSrtFromUrl(url: String, keepFormatting: Boolean, joinLines: Boolean): ArrayList<CaptionItem> {
        return URL(url).openStream().use { parse(it, keepFormatting, joinLines) }
    }

    @JvmStatic
    fun parse(input: InputStream, keepFormatting: Boolean, joinLines: Boolean): ArrayList<CaptionItem> {
        val items = ArrayList<CaptionItem>()
        val lines = input.bufferedReader(Charsets.UTF_8).readLines()
        var i = 0
        while (i < lines.size) {
            // Cue numbers and any other line without a timing are passed over; a byte order mark
            // is removed before matching.
            val match = TIME_LINE.find(lines[i].trim().removePrefix("\uFEFF"))
            if (match == null) {
                i++
                continue
            }
            val g = match.groupValues
            val start = seconds(g[1], g[2], g[3], g[4])
            val end = seconds(g[5], g[6], g[7], g[8])
            val text = ArrayList<String>()
            i++
            while (i < lines.size && lines[i].isNotBlank()) {
                text.add(if (keepFormatting) lines[i].trim() else lines[i].replace(TAG, "").trim())
                i++
            }
            // Duration is end minus start: 00:00:01,000 --> 00:00:03,500 gives start 1.0 and
            // duration 2.5.
            items.add(CaptionItem(start, end - start, text.joinToString(if (joinLines) " " else "\n")))
        }
        return items
    }

    /**
     * The fraction is right-padded before it is read as milliseconds: "01:02:03,5" pads "5" to
     * "500", giving 3723.5 s.
     */
    private fun seconds(h: String, m: String, s: String, ms: String): Double =
        h.toInt() * 3600 + m.toInt() * 60 + s.toInt() + ms.padEnd(3, '0').toInt() / 1000.0
}
