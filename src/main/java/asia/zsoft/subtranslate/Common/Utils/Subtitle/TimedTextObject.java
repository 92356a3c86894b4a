package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import java.util.Hashtable;
import java.util.TreeMap;

public class TimedTextObject {
    public String title = "";
    public String fileName = "";
    public Hashtable<String, Style> styling = new Hashtable<>();
    public Hashtable<String, Region> layout = new Hashtable<>();
    /**
     * Sorted by key, which keeps captions in start order for writing.
     */
    public TreeMap<Integer, CaptionItemCommon> captions = new TreeMap<>();
    public String warnings = "";
    public boolean built = false;

    /**
     * Keys a caption by its start in milliseconds; a caption starting at the same millisecond as
     * one already kept takes the next free key, so neither is lost.
     */
    void add(CaptionItemCommon cap) {
        // Two captions at 1000 ms get keys 1000 and 1001, so a key is not always the exact start.
        // Read the start from the caption.
        int key = cap.start.miliseconds;
        while (captions.containsKey(key)) key++;
        captions.put(key, cap);
    }

    /**
     * Notes a cue or line that was skipped while reading, one per line.
     */
    void warn(String warning) {
        warnings += warning + "\n";
    }
}
