/*
 * Builds a TimedTextObject from a TTML document through the DOM. The root's frame and tick rates
 * are read first, because every frame or tick time depends on them. The title, styles and regions
 * are stored next, and only then is the body walked, so captions can look up the styles and
 * regions they name. The walk passes each body or div's begin and end down to its children, so the
 * times of a p are measured from its enclosing container.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class FormatTTML extends BaseFormat {
    /**
     * The groups are hours, minutes and seconds, then either a .fraction of a second or a frame
     * count; sub-frames after the frames are matched but not used.
     */
    private static final Pattern CLOCK = Pattern.compile("(\\d{2,}):(\\d{2}):(\\d{2})(?:(\\.\\d+)|:(\\d+)(?:\\.\\d+)?)?");
    private static final Pattern OFFSET = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|ms|m|s|f|t)");
    /**
     * These defaults hold while the root sets no rate: 30 frames and 1 tick per second.
     */
    private double frameRate = 30, tickRate = 1;

    /**
     * Reads a TTML document: the title, the styles and regions with an xml:id, and each p of the
     * body as a caption. Times (begin, end, dur) are clock times (hh:mm:ss.fraction or
     * hh:mm:ss:frames) or offsets (1.5s, 500ms, 2m, 1h, 30f, 90t) after the begin of the enclosing
     * body/div; a p without end or dur ends with its parent. br is a line break, other white space
     * folds to one space. A p whose times cannot be read is skipped with a warning; input that is not
     * XML or whose root is not tt is refused.
     */
    public TimedTextObject parse(String fileName, InputStream is) throws IOException, FatalParsingException {
        tto.fileName = fileName;
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getLocalName returns null and every local-name test in
            // this class would fail.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // External DTDs and entities resolve to empty text, so nothing beyond the given stream
            // is read.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // Recoverable errors and warnings are dropped; fatal ones still throw SAXException and
            // are refused below. An IOException from the stream passes to the caller.
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(is).getDocumentElement();
        } catch (SAXException | ParserConfigurationException e) {
            throw new FatalParsingException("Not an XML document: " + e.getMessage());
        }
        if (!"tt".equals(root.getLocalName())) throw new FatalParsingException("Not a TTML document: root is " + root.getLocalName());
        String rate = attr(root, "frameRate"), multiplier = attr(root, "frameRateMultiplier"), ticks = attr(root, "tickRate");
        try {
            if (rate != null) frameRate = Double.parseDouble(rate.trim());
            if (multiplier != null) {
                String[] m = multiplier.trim().split("\\s+");
                // A multiplier is two numbers: rate 30 with "1000 1001" gives 29.97 fps. A single
                // number throws ArrayIndexOutOfBoundsException, which is caught below.
                frameRate = frameRate * Double.parseDouble(m[0]) / Double.parseDouble(m[1]);
            }
            // Ticks fall back to the frame rate when only a frame rate is given, and otherwise to
            // 1 per second.
            tickRate = ticks != null ? Double.parseDouble(ticks.trim()) : rate != null ? frameRate : 1;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new FatalParsingException("Bad frame or tick rate: " + e.getMessage());
        }
        NodeList list = root.getElementsByTagNameNS("*", "title");
        if (list.getLength() > 0) tto.title = list.item(0).getTextContent().trim();
        list = root.getElementsByTagNameNS("*", "style");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            // A style without an id cannot be named by a p, so it is not kept; regions below
            // follow the same rule.
            if (attr(e, "id") == null) continue;
            Style style = new Style(attr(e, "id"));
            style.font = attr(e, "fontFamily");
            style.fontSize = attr(e, "fontSize");
            style.color = attr(e, "color");
            style.bold = "bold".equals(attr(e, "fontWeight"));
            style.italic = "italic".equals(attr(e, "fontStyle"));
            style.underline = "underline".equals(attr(e, "textDecoration"));
            tto.styling.put(style.id, style);
        }
        list = root.getElementsByTagNameNS("*", "region");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (attr(e, "id") == null) continue;
            Region region = new Region(attr(e, "id"));
            region.origin = attr(e, "origin");
            region.extent = attr(e, "extent");
            tto.layout.put(region.id, region);
        }
        list = root.getElementsByTagNameNS("*", "body");
        // Only the first body is read. It starts at 0 with end -1, meaning none, so a p that sets
        // neither end nor dur and has no timed div above it fails the end < begin test and is
        // skipped.
        if (list.getLength() > 0) timed((Element) list.item(0), 0, -1);
        tto.built = true;
        return tto;
    }

    /**
     * Reads the timing of e after parentBegin; a p becomes a caption, a body or div passes its own
     * begin and end on to its children.
     */
    private void timed(Element e, long parentBegin, long parentEnd) {
        long begin, end;
        try {
            String b = attr(e, "begin"), en = attr(e, "end"), dur = attr(e, "dur");
            // Begin and end both count from the parent's begin, while dur counts from this
            // element's begin: a div at 10s holding a p with begin="1.5s" and dur="2s" gives 11500
            // to 13500 ms.
            begin = b != null ? parentBegin + time(b) : parentBegin;
            end = en != null ? parentBegin + time(en) : dur != null ? begin + time(dur) : parentEnd;
            if ("p".equals(e.getLocalName()) && end < begin) throw new IllegalArgumentException("no end");
        } catch (IllegalArgumentException ex) {
            tto.warn("Skipped (" + ex.getMessage() + "): " + e.getTextContent().trim());
            return;
        }
        if ("p".equals(e.getLocalName())) {
            StringBuilder sb = new StringBuilder();
            text(e, sb);
            CaptionItemCommon cap = new CaptionItemCommon();
            cap.start = new Time("hh:mm:ss,ms", (int) begin);
            cap.end = new Time("hh:mm:ss,ms", (int) end);
            // White space was already folded to single spaces, so this drops the spaces around
            // each break: "Hello <br/> world" ends as "Hello", a newline, then "world".
            cap.content = sb.toString().replaceAll(" *\n *", "\n").trim();
            // Only the first of several style ids is used; an id with no stored style gives null.
            if (attr(e, "style") != null) cap.style = tto.styling.get(attr(e, "style").trim().split("\\s+")[0]);
            if (attr(e, "region") != null) cap.region = tto.layout.get(attr(e, "region").trim());
            tto.add(cap);
            return;
        }
        // Only direct div and p children are walked; other elements at this level are passed over.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && ("div".equals(c.getLocalName()) || "p".equals(c.getLocalName())))
                timed((Element) c, begin, end);
    }

    private void text(Node n, StringBuilder sb) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
                sb.append(c.getNodeValue().replaceAll("\\s+", " "));
            else if (c instanceof Element) {
                if ("br".equals(c.getLocalName())) sb.append('\n');
                else text(c, sb);
            }
        }
    }

    /**
     * Reads a time expression in milliseconds; throws IllegalArgumentException on anything else.
     */
    private long time(String value) {
        value = value.trim();
        Matcher m = CLOCK.matcher(value);
        if (m.matches()) {
            // For example, "01:02:03.5" is 3723.5 s, or 3723500 ms; "00:00:01:15" at 30 fps adds
            // 15/30 s, giving 1500 ms.
            double s = Long.parseLong(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
            if (m.group(4) != null) s += Double.parseDouble("0" + m.group(4));
            if (m.group(5) != null) s += Integer.parseInt(m.group(5)) / frameRate;
            return Math.round(s * 1000);
        }
        m = OFFSET.matcher(value);
        if (!m.matches()) throw new IllegalArgumentException("bad time " + value);
        double n = Double.parseDouble(m.group(1));
        switch (m.group(2)) {
            case "h": return Math.round(n * 3600000);
            case "m": return Math.round(n * 60000);
            case "s": return Math.round(n * 1000);
            case "ms": return Math.round(n);
            // At 30 fps "30f" is 1000 ms; at tick rate 10, "90t" falls to the default branch and
            // is 9000 ms.
            case "f": return Math.round(n * 1000 / frameRate);
            default: return Math.round(n * 1000 / tickRate);
        }
    }

    /**
     * The value of e's attribute with this local name, in whichever namespace, or null.
     */
    private static String attr(Element e, String localName) {
        // Attributes are matched by local name in any namespace, so xml:id answers "id" and
        // ttp:frameRate answers "frameRate"; the first match wins.
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            if (localName.equals(a.getLocalName())) return a.getNodeValue();
        }
        return null;
    }
}
