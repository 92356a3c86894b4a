package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatSRT extends BaseFormat {
    private static final String FORMAT = "hh:mm:ss,ms";
    /**
     * Anything after the end time, such as position coordinates, is ignored.
     */
    private static final Pattern TIMING = Pattern.compile("\\s*(\\S+)\\s*-->\\s*(\\S+).*");
    /**
     * Also removes {\...} override blocks.
     */
    private static final Pattern TAGS = Pattern.compile("</?(?:[ibu]|font)\\b[^>]*>|\\{\\\\[^}]*\\}", Pattern.CASE_INSENSITIVE);

    public TimedTextObject parse(String fileName, InputStream is) throws IOException {
        tto.fileName = fileName;
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        ArrayList<String> lines = new ArrayList<>();
        for (String line = br.readLine(); line != null; line = br.readLine()) lines.add(line);
        br.close();
        return parse(lines);
    }

    /**
     * Reads SRT text given as lines; an item may also hold several lines of the text.
     */
    public TimedTextObject parse(List<String> lines) {
        // The lines are rejoined so this form goes through the same line splitting as plain text.
        StringBuilder sb = new StringBuilder();
        for (String line : lines) sb.append(line).append('\n');
        return parse(sb.toString());
    }

    /**
     * Reads cues "number, start --> end, text lines up to a blank line". The number may be missing.
     * A cue whose timing cannot be read, or ends before it starts, is skipped with a warning. The
     * text lines are joined with "\n", with the i/b/u/font tags removed.
     */
    public TimedTextObject parse(String text) {
        // BOMs are removed anywhere, and CRLF, CR and LF endings all split lines.
        String[] lines = text.replace("\uFEFF", "").split("\r\n|\r|\n");
        int i = 0;
        while (i < lines.length) {
            // Lines before a timing line (numbers, stray text) are passed over.
            if (!lines[i].contains("-->")) {
                i++;
                continue;
            }
            Matcher m = TIMING.matcher(lines[i]);
            int timingLine = i++;
            StringBuilder content = new StringBuilder();
            // The text stops at a blank line, at another timing line, or at a number directly
            // before a timing line. So cues without a blank line between them keep the next cue's
            // number out of the text.
            for (; i < lines.length && !lines[i].trim().isEmpty() && !lines[i].contains("-->")
                    && !(lines[i].trim().matches("\\d+") && i + 1 < lines.length && lines[i + 1].contains("-->")); i++) {
                if (content.length() > 0) content.append('\n');
                content.append(TAGS.matcher(lines[i]).replaceAll("").trim());
            }
            try {
                // Checked only after the text loop, so a bad cue's text lines are still consumed
                // and not read as a new cue.
                if (!m.matches()) throw new IllegalArgumentException("no timing");
                CaptionItemCommon cap = new CaptionItemCommon();
                cap.start = new Time(FORMAT, m.group(1));
                cap.end = new Time(FORMAT, m.group(2));
                // An end equal to the start is kept.
                if (cap.end.miliseconds < cap.start.miliseconds) throw new IllegalArgumentException("ends before it starts");
                cap.content = content.toString();
                tto.add(cap);
            } catch (IllegalArgumentException e) {
                tto.warn("Skipped (" + e.getMessage() + "): " + lines[timingLine]);
            }
        }
        tto.built = true;
        return tto;
    }

    /**
     * Writes the captions of a built object as SRT lines, numbered from 1 in start order; returns
     * null while tto.built is false.
     */
    public String[] toFile(TimedTextObject tto) {
        if (!tto.built) return null;
        ArrayList<String> file = new ArrayList<>();
        int number = 1;
        // The TreeMap iterates in key order, which is start order.
        for (CaptionItemCommon cap : tto.captions.values()) {
            file.add(Integer.toString(number++));
            file.add(cap.start.getTime(FORMAT) + " --> " + cap.end.getTime(FORMAT));
            for (String line : cap.content.split("\n")) file.add(line);
            file.add("");
        }
        return file.toArray(new String[0]);
    }
}
