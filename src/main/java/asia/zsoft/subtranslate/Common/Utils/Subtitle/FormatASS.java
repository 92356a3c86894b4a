/*
 * Turns an SSA/ASS script into a TimedTextObject in one pass over its lines, tracking the current
 * section header to decide whether a key: value line sets script info, defines a style or adds a
 * caption. A Format line replaces the default field order for the rows after it. A caption's style
 * is looked up when its Dialogue line is read, so styles must come before the Dialogue lines that
 * name them.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FormatASS extends BaseFormat {
    private static final String FORMAT = "h:mm:ss.cs";
    /**
     * Default field order of Dialogue rows, used until an [Events] Format line replaces it.
     */
    private static final String EVENTS = "layer,start,end,style,name,marginl,marginr,marginv,effect,text";
    private static final String STYLES = "name,fontname,fontsize,primarycolour,secondarycolour,outlinecolour,backcolour,bold,italic,underline";

    /**
     * Reads an SSA/ASS script: Title from [Script Info], styles from [V4+ Styles] (or [V4 Styles])
     * and captions from the Dialogue lines of [Events], in the order their Format line gives.
     * Override blocks {...} are removed, \N becomes a line break, \n too under WrapStyle 2 (else a
     * space) and \h a space. A file not starting with [Script Info] is refused; a Dialogue line whose
     * times cannot be read is skipped with a warning.
     */
    public TimedTextObject parse(String fileName, InputStream is) throws IOException, FatalParsingException {
        tto.fileName = fileName;
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = br.readLine();
        while (line != null && line.replace("\uFEFF", "").trim().isEmpty()) line = br.readLine();
        if (line == null || !line.replace("\uFEFF", "").trim().equalsIgnoreCase("[Script Info]"))
            throw new FatalParsingException("Not an SSA/ASS script: no [Script Info] at the start");
        String section = "[script info]", softBreak = " ";
        List<String> events = fields(EVENTS), styles = fields(STYLES);
        while ((line = br.readLine()) != null) {
            line = line.trim();
            int colon = line.indexOf(':');
            // Headers are lowercased, so [V4+ Styles] and [V4 Styles] both pass the "[v4" test
            // below.
            if (line.startsWith("[")) {
                section = line.toLowerCase(Locale.US);
                continue;
            } else if (colon < 0 || line.startsWith(";")) continue;
            // Only the first colon splits, so colons in times or caption text stay in value.
            String key = line.substring(0, colon).trim().toLowerCase(Locale.US), value = line.substring(colon + 1).trim();
            if (section.equals("[script info]")) {
                if (key.equals("title")) tto.title = value;
                else if (key.equals("wrapstyle") && value.equals("2")) softBreak = "\n";
            } else if (section.startsWith("[v4")) {
                if (key.equals("format")) styles = fields(value);
                else if (key.equals("style")) {
                    String[] f = value.split(",", styles.size());
                    Style style = new Style(get(f, styles, "name"));
                    style.font = get(f, styles, "fontname");
                    style.fontSize = get(f, styles, "fontsize");
                    style.color = get(f, styles, "primarycolour");
                    // Any value other than "0", such as ASS's -1, turns the attribute on.
                    style.bold = !"0".equals(get(f, styles, "bold"));
                    style.italic = !"0".equals(get(f, styles, "italic"));
                    style.underline = !"0".equals(get(f, styles, "underline"));
                    tto.styling.put(style.id, style);
                }
            } else if (section.equals("[events]")) {
                if (key.equals("format")) events = fields(value);
                else if (key.equals("dialogue")) {
                    // The split limit keeps commas in the last field: with ten event fields,
                    // "0,0:00:01.00,0:00:02.50,Default,,0,0,0,,Hi, you" gives the text "Hi, you".
                    String[] f = value.split(",", events.size());
                    try {
                        // Too few fields and unreadable times (Time throws
                        // IllegalArgumentException) both end in the catch below, which skips only
                        // this line.
                        if (f.length < events.size()) throw new IllegalArgumentException("too few fields");
                        CaptionItemCommon cap = new CaptionItemCommon();
                        cap.start = new Time(FORMAT, get(f, events, "start"));
                        cap.end = new Time(FORMAT, get(f, events, "end"));
                        cap.style = tto.styling.get(get(f, events, "style"));
                        // Override blocks are removed first, so codes inside braces never become
                        // breaks: "{\i1}Hi\Nyou" becomes "Hi", a newline, then "you".
                        cap.content = get(f, events, "text").replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n")
                                .replace("\\n", softBreak).replace("\\h", " ").trim();
                        tto.add(cap);
                    } catch (IllegalArgumentException e) {
                        tto.warn("Skipped (" + e.getMessage() + "): " + line);
                    }
                }
            }
        }
        br.close();
        tto.built = true;
        return tto;
    }

    private static List<String> fields(String format) {
        return Arrays.asList(format.toLowerCase(Locale.US).replace(" ", "").split(","));
    }

    /**
     * A field absent from the format, or a row shorter than the format, reads as an empty string
     * instead of throwing.
     */
    private static String get(String[] values, List<String> format, String field) {
        int i = format.indexOf(field);
        return i >= 0 && i < values.length ? values[i].trim() : "";
    }
}
