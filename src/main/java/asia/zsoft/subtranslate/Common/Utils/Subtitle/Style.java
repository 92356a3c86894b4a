package asia.zsoft.subtranslate.Common.Utils.Subtitle;

/**
 * A named style (ASS Style line, TTML style element); values are kept as the file writes them.
 */
public class Style {
    /**
     * The key in TimedTextObject.styling; captions look styles up by it.
     */
    public String id;
    public String font;
    public String fontSize;
    public String color;
    public boolean bold;
    public boolean italic;
    public boolean underline;

    public Style(String id) {
        this.id = id;
    }
}
