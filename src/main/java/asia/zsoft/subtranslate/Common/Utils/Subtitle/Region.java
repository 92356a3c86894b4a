package asia.zsoft.subtranslate.Common.Utils.Subtitle;

/**
 * A named screen area (TTML region); origin and extent are kept as the file writes them, e.g.
 * "10% 80%".
 */
public class Region {
    /**
     * The key in TimedTextObject.layout, taken from the region's xml:id.
     */
    public String id;
    public String origin;
    public String extent;

    public Region(String id) {
        this.id = id;
    }
}
