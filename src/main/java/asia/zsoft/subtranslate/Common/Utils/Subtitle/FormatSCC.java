package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FormatSCC extends BaseFormat {
    private static final String FORMAT = "hh:mm:ss:ff";
    // First row of each PAC first byte (& 7); bit 0x20 of the second byte selects the next row.
    private static final int[] ROWS = {11, 1, 3, 12, 14, 5, 7, 9};
    /**
     * Indexed by b2 - 0x30 for the special characters (first byte 0x11, second byte 0x30-0x3F).
     */
    private static final String SPECIAL = "\u00AE\u00B0\u00BD\u00BF\u2122\u00A2\u00A3\u266A\u00E0\u00A0\u00E8\u00E2\u00EA\u00EE\u00F4\u00FB";
    /**
     * loading holds pop-on text off screen. shown holds what is on screen since shownAt (ms).
     */
    private StringBuilder loading = new StringBuilder(), shown = new StringBuilder();
    private int shownAt, row;
    private boolean popOn = true;

    /**
     * Reads a Scenarist SCC file: after the "Scenarist_SCC V1.0" header, each line is a timecode
     * (29.97 fps) and CEA-608 byte pairs, one per frame. Only data channel 1 is read (basic and
     * special characters; extended characters are left to the basic character sent before them).
     * Pop-on: text is loaded off screen and shows from the EOC (942f) until the next EDM (942c) or
     * EOC. Roll-up and paint-on text shows as it comes until EDM or, for roll-up, CR. A new row
     * starts a new line. A line with a bad timecode or byte pair is skipped with a warning; a file
     * without the header is refused.
     */
    public TimedTextObject parse(String fileName, InputStream is) throws IOException, FatalParsingException {
        tto.fileName = fileName;
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = br.readLine();
        if (line == null || !line.replace("\uFEFF", "").trim().equals("Scenarist_SCC V1.0"))
            throw new FatalParsingException("Not an SCC file: no Scenarist_SCC V1.0 header");
        // last is the previous control code, so its immediate repeat can be dropped; -1 means
        // none.
        int last = -1, now = 0;
        // This carries across lines: after a channel-2 control code, characters are ignored until
        // the next channel-1 code.
        boolean channel1 = true;
        while ((line = br.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            String[] words = line.trim().split("\\s+");
            int start;
            try {
                start = new Time(FORMAT, words[0]).miliseconds;
                for (int k = 1; k < words.length; k++)
                    if (!words[k].matches("[0-9a-fA-F]{4}")) throw new IllegalArgumentException("bad byte pair " + words[k]);
            } catch (IllegalArgumentException e) {
                tto.warn("Skipped (" + e.getMessage() + "): " + line);
                continue;
            }
            for (int k = 1; k < words.length; k++) {
                // & 0x7F7F strips the parity bits: 942f becomes 0x142F, giving b1 0x14 and b2
                // 0x2F.
                int word = Integer.parseInt(words[k], 16) & 0x7F7F, b1 = word >> 8, b2 = word & 0x7F;
                // Each pair takes one frame of 1001/30 ms, so the third pair falls about 67 ms
                // after the line's timecode.
                now = start + (int) Math.round((k - 1) * 1001 / 30.0);
                // A printable pair clears last, so a control code sent again after text counts
                // again.
                if (b1 < 0x10 || b1 > 0x1F) {
                    last = -1;
                    // Bytes below 0x20 (such as padding 0x00) are not characters.
                    if (channel1 && b1 >= 0x20) put(basic(b1), now);
                    if (channel1 && b2 >= 0x20) put(basic(b2), now);
                    continue;
                }
                // Control codes are sent twice; the repeat right after is dropped.
                if (word == last) {
                    last = -1;
                    continue;
                }
                last = word;
                // 0x14 misc commands are channel 1; 0x15 ones are field 2 (CC3), 0x18-0x1F channel 2.
                channel1 = b1 < 0x18 && !(b1 == 0x15 && b2 >= 0x20 && b2 < 0x30);
                if (!channel1) continue;
                if (b1 == 0x14 && b2 >= 0x20 && b2 < 0x30) command(b2, now);
                else if (b2 >= 0x40) {
                    // A PAC: 0x11 0x40 is row 1, and 0x11 0x60 (bit 0x20 set) is row 2.
                    int r = ROWS[b1 & 7] + (b2 >> 5 & 1);
                    StringBuilder buffer = popOn ? loading : shown;
                    // A line break is added only when the row changes and the buffer already has
                    // text.
                    if (buffer.length() > 0 && r != row) buffer.append('\n');
                    row = r;
                } else if (b1 == 0x11 && b2 >= 0x30) put(SPECIAL.charAt(b2 - 0x30), now);
                else if (b1 == 0x11 && b2 >= 0x20) put(' ', now);
            }
        }
        br.close();
        // Closes the caption still showing when the input ends.
        end(now);
        tto.built = true;
        return tto;
    }

    private void command(int code, int now) {
        switch (code) {
            case 0x20: popOn = true; break;
            // 0x25-0x27 start roll-up and 0x29 paint-on; text then goes straight to the screen.
            case 0x25: case 0x26: case 0x27: case 0x29: popOn = false; break;
            case 0x21: StringBuilder buffer = popOn ? loading : shown;
                // Backspace removes the last character of whichever buffer is being written.
                if (buffer.length() > 0) buffer.setLength(buffer.length() - 1);
                break;
            case 0x2C: end(now);
                shown.setLength(0);
                break;
            // CR ends a caption only outside pop-on; in pop-on it is ignored.
            case 0x2D: if (popOn) break;
                end(now);
                shown.setLength(0);
                break;
            case 0x2E: loading.setLength(0); break;
            // EOC ends the caption on screen, swaps the buffers so the loaded text shows from now,
            // and reuses the old screen buffer for loading.
            case 0x2F: end(now);
                StringBuilder off = shown;
                shown = loading;
                loading = off;
                shownAt = now;
                break;
        }
    }

    private void put(char c, int now) {
        // Outside pop-on, a caption starts when its first character reaches an empty screen.
        if (!popOn && shown.length() == 0) shownAt = now;
        (popOn ? loading : shown).append(c);
    }

    /**
     * Ends the caption on screen at now; it is kept when it has text and lasts.
     */
    private void end(int now) {
        // Spaces around line breaks and empty lines are removed before deciding whether any text
        // is left.
        String text = shown.toString().replaceAll("[ \\t]*\\n[ \\t]*", "\n").replaceAll("\\n+", "\n").trim();
        // Empty or zero-length captions are dropped; now <= shownAt also covers an end on the same
        // frame.
        if (text.isEmpty() || now <= shownAt) return;
        CaptionItemCommon cap = new CaptionItemCommon();
        cap.start = new Time(FORMAT, shownAt);
        cap.end = new Time(FORMAT, now);
        cap.content = text;
        tto.add(cap);
    }

    /**
     * These basic-set codes differ from ASCII; any other byte is taken as its ASCII character.
     */
    private static char basic(int b) {
        switch (b) {
            case 0x2A: return '\u00E1';
            case 0x5C: return '\u00E9';
            case 0x5E: return '\u00ED';
            case 0x5F: return '\u00F3';
            case 0x60: return '\u00FA';
            case 0x7B: return '\u00E7';
            case 0x7C: return '\u00F7';
            case 0x7D: return '\u00D1';
            case 0x7E: return '\u00F1';
            case 0x7F: return '\u2588';
            default: return (char) b;
        }
    }
}
