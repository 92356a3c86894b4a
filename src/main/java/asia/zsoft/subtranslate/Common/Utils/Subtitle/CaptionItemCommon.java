/*
 * One caption: text, start and end times, region and style; text starts empty.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

public class CaptionItemCommon {
    public String content;
    public Time start;
    public Time end;
    public Region region;
    public Style style;

    public CaptionItemCommon() {
        content = "";
    }
}
