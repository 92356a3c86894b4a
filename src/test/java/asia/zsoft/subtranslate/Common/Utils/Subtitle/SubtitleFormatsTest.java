/*
 * Checks the SRT, ASS, SCC and TTML readers against sample files under /subtitles/ on the test
 * classpath. Each reader is driven as the app drives it: parse with a file name and a stream, then
 * getCaptionItem(0.0), whose items hold start, duration and text with times in seconds. One test
 * writes SRT lines with toFile and reads them back twice, once as a list of lines and once as one
 * CRLF-joined string. Another test feeds malformed input that each reader must refuse with
 * FatalParsingException.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import asia.zsoft.subtranslate.model.caption.CaptionItem;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each reader as Utils.getCaptionItemsFromSubtitleFile calls it: parse(fileName, stream), then
 * getCaptionItem(0.0) in seconds.
 */
public class SubtitleFormatsTest {
    /**
     * The leading slash makes getResourceAsStream look the name up from the classpath root; it
     * gives null when no such resource exists.
     */
    private static InputStream open(String name) {
        return SubtitleFormatsTest.class.getResourceAsStream("/subtitles/" + name);
    }

    private static InputStream text(String text) {
        // Encodes as UTF-8, so a reader that decodes the bytes sees exactly the characters of the
        // given text.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * assertEquals compares this fixed-size list with the reader's list through List.equals, so
     * CaptionItem equality decides each pair and their order must match.
     */
    private static List<CaptionItem> items(CaptionItem... items) {
        return Arrays.asList(items);
    }

    @Test
    public void srtReadsMultiLineCuesAndSkipsABadOne() throws Exception {
        FormatSRT srt = new FormatSRT();
        srt.parse("sample.srt", open("sample.srt"));
        // The two-line cue comes back as one text joined by \n, and the bad cue in the sample
        // yields no item, which leaves three items.
        assertEquals(items(new CaptionItem(1.0, 1.5, "Hello world"), new CaptionItem(3.0, 2.25, "Two lines\nof text"),
                new CaptionItem(60.1, 1.9, "Last")), srt.getCaptionItem(0.0));
    }

    @Test
    public void assReadsDialogueInFormatOrderWithoutOverrideTags() throws Exception {
        FormatASS ass = new FormatASS();
        ass.parse("sample.ass", open("sample.ass"));
        // Times and text come from the positions the sample's Format line names, and override tags
        // are dropped. The comma in "Hello, world" survives, so the text field is not cut at
        // commas.
        assertEquals(items(new CaptionItem(1.0, 1.5, "Hello, world"), new CaptionItem(3.2, 0.8, "First\nSecond"),
                new CaptionItem(65.75, 1.25, "End")), ass.getCaptionItem(0.0));
    }

    /**
     * Each byte pair takes one frame at 29.97 fps: 00:00:01:00 is 1001 ms and its EOC, word 9,
     * comes 300 ms later; 00:00:03;00 is drop-frame. A caption ends at the next EOC or EDM.
     */
    @Test
    public void sccShowsPopOnCaptionsFromEocToNextEocOrEdm() throws Exception {
        FormatSCC scc = new FormatSCC();
        scc.parse("sample.scc", open("sample.scc"));
        // The first start is 1.001 + 0.300 = 1.301, and it ends at 1.301 + 2.136 = 3.437, where
        // the next EOC starts the second caption. That caption ends at 6.006 through an EDM,
        // before the third starts at 7.374. The third ends at 9.009 and carries non-ASCII
        // characters.
        assertEquals(items(new CaptionItem(1.301, 2.136, "Hello"), new CaptionItem(3.437, 2.569, "Two\nlines"),
                new CaptionItem(7.374, 1.635, "\u266A caf\u00E9")), scc.getCaptionItem(0.0));
    }

    @Test
    public void ttmlReadsClockAndOffsetTimesInsideTheirDiv() throws Exception {
        FormatTTML ttml = new FormatTTML();
        ttml.parse("sample.ttml", open("sample.ttml"));
        // The ends are 13.0, 15.5 and 18.0 (start plus duration), and the second text keeps its
        // line break as \n.
        assertEquals(items(new CaptionItem(11.5, 1.5, "Hello world"), new CaptionItem(14.0, 1.5, "First\nSecond"),
                new CaptionItem(17.4, 0.6, "Frames")), ttml.getCaptionItem(0.0));
    }

    /**
     * Utils.writeSubtitleFile writes toFile's lines; TranscribeRepository reads SRT lines or text.
     */
    @Test
    public void srtLinesWrittenByToFileReadBack() {
        ArrayList<CaptionItem> captions = new ArrayList<>(items(new CaptionItem(1.5, 2.25, "One"),
                new CaptionItem(4.0, 1.0, "Two\nlines"), new CaptionItem(3725.125, 0.5, "Hour")));
        FormatSRT writer = new FormatSRT();
        writer.setCaptionItems(captions);
        // toFile is handed the writer's own tto with its built flag raised; the captions it writes
        // come from setCaptionItems.
        writer.tto.built = true;
        String[] lines = writer.toFile(writer.tto);
        FormatSRT fromLines = new FormatSRT();
        // Read back with offset 0.0, the whole list must return unchanged, including the two-line
        // cue and 3725.125 s, which is 01:02:05,125.
        fromLines.parse(Arrays.asList(lines));
        assertEquals(captions, fromLines.getCaptionItem(0.0));
        StringBuilder text = new StringBuilder();
        for (String line : lines) text.append(line).append("\r\n");
        FormatSRT fromText = new FormatSRT();
        // getCaptionItem(10.0) shifts every start by 10 s, so the first cue's 1.5 s becomes 11.5 s
        // while its 2.25 s duration stays.
        fromText.parse(text.toString());
        assertEquals(new CaptionItem(11.5, 2.25, "One"), fromText.getCaptionItem(10.0).get(0));
    }

    @Test
    public void unreadableFilesAreRefused() {
        // Both text that is not XML and well-formed XML that is not TTML are refused, rather than
        // read as an empty caption list.
        assertThrows(FatalParsingException.class, () -> new FormatTTML().parse("a.ttml", text("not xml at all")));
        assertThrows(FatalParsingException.class, () -> new FormatTTML().parse("a.ttml", text("<html><body/></html>")));
        assertThrows(FatalParsingException.class, () -> new FormatSCC().parse("a.scc", text("00:00:01:00\t9420 9420\n")));
        // The Dialogue line has no Format line before it and no fields to read.
        assertThrows(FatalParsingException.class, () -> new FormatASS().parse("a.ass", text("[Events]\nDialogue: x\n")));
    }
}
