/*
 * Converts between a TimedTextObject's caption collection and lists of CaptionItem values measured
 * in seconds. getCaptionItem reads the stored captions and shifts each start by an offset.
 * setCaptionItems writes items into captions keyed by their start in whole milliseconds.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import asia.zsoft.subtranslate.model.caption.CaptionItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

public class BaseFormat {
    public TimedTextObject tto;

    public BaseFormat() {
        tto = new TimedTextObject();
    }

    public ArrayList<CaptionItem> getCaptionItem(double start) {
        ArrayList<CaptionItem> arr = new ArrayList<>();
        Collection<CaptionItemCommon> captions = tto.captions.values();
        for (CaptionItemCommon item : captions) {
            // Millisecond times become seconds plus the offset: start 1500, end 4000, offset 10
            // gives start 11.5 and duration 2.5.
            CaptionItem captionItem = new CaptionItem(item.start.miliseconds / 1000.0 + start,
                    (item.end.miliseconds - item.start.miliseconds) / 1000.0, item.content);
            arr.add(captionItem);
        }
        return arr;
    }

    public void setCaptionItems(ArrayList<CaptionItem> arr) {
        for (CaptionItem item : arr) {
            CaptionItemCommon cap = new CaptionItemCommon();
            BigDecimal dur = BigDecimal.valueOf(item.getDur());
            BigDecimal start = BigDecimal.valueOf(item.getStart());
            // BigDecimal.valueOf adds the decimal forms, so start 1.5 plus duration 2.5 gives
            // exactly 4.0. The int casts below then truncate to 1500 and 4000 ms.
            BigDecimal end = start.add(dur);
            int key = (int) (item.getStart() * 1000);
            cap.content = item.getText();
            cap.start = new Time("hh:mm:ss,ms", (int) (item.getStart() * 1000));
            cap.end = new Time("hh:mm:ss,ms", (int) (end.doubleValue() * 1000));
            tto.captions.put(key, cap);
        }
    }
}
