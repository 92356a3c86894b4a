package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Time {
    /**
     * The separator before the last group tells a fraction (, or .) from frames (: or ;).
     */
    private static final Pattern CLOCK = Pattern.compile("\\s*(\\d+):(\\d{1,2}):(\\d{1,2})([,.:;])(\\d+)\\s*");
    public int miliseconds;
    public String format;

    public Time(String format, int miliseconds) {
        this.format = format;
        this.miliseconds = miliseconds;
    }

    /**
     * Reads value in format: "hh:mm:ss,ms" (SRT, 01:02:03,450) and "h:mm:ss.cs" (ASS, 1:02:03.45)
     * take the digits after the comma or dot as a decimal fraction of a second; "hh:mm:ss:ff" (SCC)
     * counts frames at 29.97 fps, drop-frame when a semicolon comes before the frames. Throws
     * IllegalArgumentException on any other value.
     */
    public Time(String format, String value) {
        this.format = format;
        Matcher m = CLOCK.matcher(value);
        boolean frames = format.startsWith("hh:mm:ss:ff");
        // A frame format needs ':' or ';' before the last group and the other formats need ',' or
        // '.'; a mismatch throws.
        if (!m.matches() || frames != ":;".contains(m.group(4)))
            throw new IllegalArgumentException("Bad time " + value + " for " + format);
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        int s = Integer.parseInt(m.group(3));
        if (frames) {
            int minutes = h * 60 + min;
            // Drop-frame skips two frame numbers each minute except every tenth: 00:10:00;00 is
            // 18000 - 18 = 17982 frames.
            long count = (h * 3600L + min * 60 + s) * 30 + Integer.parseInt(m.group(5))
                    - (m.group(4).equals(";") ? 2 * (minutes - minutes / 10) : 0);
            // One frame is 1001/30 ms, so 17982 frames gives 599999 ms.
            miliseconds = (int) Math.round(count * 1001 / 30.0);
        } else {
            // The fraction is cut or padded to three digits: "45" is 450 ms and "4567" is 456 ms.
            miliseconds = ((h * 60 + min) * 60 + s) * 1000 + Integer.parseInt((m.group(5) + "00").substring(0, 3));
        }
    }

    /**
     * Writes the time in one of the formats the constructor reads (SCC as non-drop-frame).
     */
    public String getTime(String format) {
        int ms = miliseconds;
        if (format.startsWith("hh:mm:ss:ff")) {
            // 1000 ms gives 30 frames, written 00:00:01:00. An hour is 108000 frames.
            long f = Math.round(ms * 30 / 1001.0);
            return String.format(Locale.US, "%02d:%02d:%02d:%02d", f / 108000, f / 1800 % 60, f / 30 % 60, f % 30);
        }
        if (format.equals("h:mm:ss.cs"))
            return String.format(Locale.US, "%d:%02d:%02d.%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000 / 10);
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    @Override
    public String toString() {
        return getTime(format);
    }
}
