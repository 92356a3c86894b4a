// Stand-in for the online services the app calls: the word dictionary and caption translation (translate_a), search
// suggestions (complete/search), YouTube (home page, watch page, youtubei player, timed text, audio stream), Viki
// (api/videos and its WebVTT subtitles), the geo-IP lookup and the transcribe service (v1/generate, v1/status,
// v1/cancel). A small HTTP server on this machine (127.0.0.1) that answers from the data files in the folder it is given.
// Run: java stubs/server/StandInServer.java stubs/server [port, default 8089]
// URLs put into answers (timed text baseUrl, Viki subtitle src, audio url) start with "http://" + the request's Host + "/".
// Data files (plain text, UTF-8):
// - words.tsv: one word a line, tab-separated: target language, word, translation, transcription, part of speech,
//   definition, synonyms (comma-separated); "#" starts a comment line. Used by translate_a/single (key: tl and the
//   lower-cased q) and, word by word, by translate_a/t.
// - phrases.txt: one search phrase a line; complete/search suggests those containing the typed text (at most 10).
// - geoip.tsv: address prefix, latitude, longitude; geoip answers the longest prefix of the caller's address.
// - index.html: the browser start page, served as /index.html.
// - catalog/youtube/<videoId>/video.properties: title, duration (ISO 8601), thumbnail (a leading "/" gets this
//   server's address), width, height, optional audio (a file in the same folder, served as /audio/<videoId>).
//   Caption tracks beside it: <lang>.srt (standard) and <lang>.asr.srt (auto-generated).
// - catalog/viki/<id>/video.properties: title, language (origin), container_id, container_title (English;
//   container_title.<lang> for other languages), number, poster, duration (seconds); subtitles beside it: <lang>.vtt.
// The transcribe jobs run Debian's ffmpeg and pocketsphinx_continuous (packages ffmpeg, pocketsphinx, pocketsphinx-en-us).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Loads words.tsv, phrases.txt and geoip.tsv into memory once in the constructor, then starts an
 * HTTP server whose single handler, handle, picks an answering method by exact path or by path
 * shape and answers an exception thrown there with 500 and its text. Video requests read the
 * catalog folders afresh each time. Transcribe jobs sit in a concurrent map under a random UUID:
 * generate queues transcribe on the same daemon pool that serves requests, status reports the job,
 * and cancel, also run for every job by stop, turns an unfinished job into FAILED and kills its
 * running process.
 */
public class StandInServer {
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern WORD = Pattern.compile("\\p{L}+(?:'\\p{L}+)*");
    private static final Pattern SRT_TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final Path dir;
    private final Map<String, String[]> words = new HashMap<>();
    private final List<String> phrases = new ArrayList<>();
    private final List<String[]> geo = new ArrayList<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** A transcribe job: IN_PROCESS, then COMPLETED (with srt) or FAILED. */
    private static final class Job {
        volatile String status = "IN_PROCESS";
        volatile String srt = "";
        volatile Process process;
        volatile Future<?> future;
    }

    public StandInServer(Path dataDir, int port) throws IOException {
        dir = dataDir;
        for (String line : lines("words.tsv")) {
            String[] cols = line.split("\t", -1);
            if (cols.length >= 3) words.put(cols[0] + "\t" + cols[1].toLowerCase(Locale.ROOT), cols);
        }
        for (String line : lines("phrases.txt")) if (!line.isBlank()) phrases.add(line.trim());
        for (String line : lines("geoip.tsv")) {
            String[] cols = line.split("\t");
            if (cols.length >= 3) geo.add(cols);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        for (Job job : jobs.values()) cancel(job);
        pool.shutdownNow();
    }

    private List<String> lines(String name) throws IOException {
        Path file = dir.resolve(name);
        List<String> out = new ArrayList<>();
        if (!Files.isRegularFile(file)) return out;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) if (!line.startsWith("#")) out.add(line);
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            if (path.equals("/")) home(ex);
            else if (path.equals("/index.html")) send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dir.resolve("index.html")));
            else if (path.equals("/translate_a/single")) lookup(ex, q);
            else if (path.equals("/translate_a/t")) translate(ex, q);
            else if (path.equals("/complete/search")) suggest(ex, q);
            else if (path.equals("/youtubei/v1/player")) player(ex);
            else if (path.equals("/api/timedtext")) timedText(ex, q);
            else if (path.startsWith("/audio/") && parts.length == 3) audio(ex, parts[2], q);
            else if (path.equals("/watch")) watch(ex, q.getOrDefault("v", ""));
            else if (path.startsWith("/api/videos/") && parts.length == 4) viki(ex, parts[3]);
            else if (path.startsWith("/viki/") && parts.length == 4 && parts[3].endsWith(".vtt")) vtt(ex, parts[2], parts[3]);
            else if (path.equals("/geoip")) geoip(ex);
            else if (path.equals("/v1/generate/speech2text-v2") || path.equals("/v1/generate/groq")) generate(ex);
            else if (path.startsWith("/v1/status/") && parts.length == 4) status(ex, parts[3]);
            else if (path.equals("/v1/cancel")) cancelRequest(ex);
            else send(ex, 404, "text/plain; charset=utf-8", "Not found");
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private void lookup(HttpExchange ex, Map<String, String> query) throws IOException {
        String word = query.getOrDefault("q", "").trim();
        String[] cols = words.get(query.getOrDefault("tl", "") + "\t" + word.toLowerCase(Locale.ROOT));
        if (cols == null) {
            send(ex, 404, "[]");
            return;
        }
        String translation = json(col(cols, 2));
        String pos = json(col(cols, 4));
        StringBuilder synonyms = new StringBuilder();
        for (String s : col(cols, 6).split(",")) {
            if (!s.isBlank()) synonyms.append(synonyms.length() == 0 ? "" : ",").append(json(s.trim()));
        }
        // [0] sentences [[translation, original, null, transcription]], [1] other translations by part of speech,
        // [2] source language, [11] synonyms by part of speech, [12] definitions by part of speech
        String body = "[[[" + translation + "," + json(word) + ",null," + json(col(cols, 3)) + "]],"
                + "[[" + pos + ",[" + translation + "],[[" + translation + ",[" + json(word) + "]]]]],"
                + json(query.getOrDefault("sl", "auto")) + ",null,null,null,null,null,null,null,null,"
                + "[[" + pos + ",[[[" + synonyms + "]]]]],"
                + "[[" + pos + ",[[" + json(col(cols, 5)) + ",\"d\"]]]]]";
        send(ex, 200, body);
    }

    /** Word-by-word translation of each line; the answer is [["lines joined by \n", source language]]. */
    private void translate(HttpExchange ex, Map<String, String> query) throws IOException {
        String tl = query.getOrDefault("tl", "");
        StringBuilder out = new StringBuilder();
        Matcher m = WORD.matcher(query.getOrDefault("q", ""));
        // Unlike Google Translate, which renders whole sentences, each word here is looked up
        // alone in words.tsv; an unknown word or one with an empty translation stays as written,
        // and a capital first letter is copied onto a found translation, so "Hello" with a row
        // hello→hola gives "Hola".
        while (m.find()) {
            String word = m.group();
            String[] cols = words.get(tl + "\t" + word.toLowerCase(Locale.ROOT));
            String t = cols == null || cols[2].isEmpty() ? word : cols[2];
            if (cols != null && Character.isUpperCase(word.charAt(0))) t = t.substring(0, 1).toUpperCase(Locale.ROOT) + t.substring(1);
            m.appendReplacement(out, Matcher.quoteReplacement(t));
        }
        m.appendTail(out);
        String sl = query.getOrDefault("sl", "auto");
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        // Google Translate reports the detected source language for sl=auto; this stub always
        // reports en then, and otherwise echoes sl.
        send(ex, 200, "[[" + json(out.toString()) + "," + json(sl.equals("auto") ? "en" : sl) + "]]");
    }

    private void suggest(HttpExchange ex, Map<String, String> query) throws IOException {
        String typed = query.getOrDefault("q", "");
        List<String> found = new ArrayList<>();
        for (String p : phrases) {
            if (!typed.isBlank() && found.size() < 10 && p.toLowerCase(Locale.ROOT).contains(typed.trim().toLowerCase(Locale.ROOT))) found.add(json(p));
        }
        send(ex, 200, "[" + json(typed) + ",[" + String.join(",", found) + "]]");
    }

    /**
     * YouTube's home page carries a full ytcfg and page; this one holds only visitorData, a new
     * random 18-byte token for each request.
     */
    private void home(HttpExchange ex) throws IOException {
        byte[] token = new byte[18];
        random.nextBytes(token);
        String visitor = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>YouTube</title></head><body>"
                + "<script>var ytcfg = {\"INNERTUBE_CONTEXT\":{\"client\":{\"visitorData\":\"" + visitor + "\"}}};</script></body></html>");
    }

    /** The catalog folder of a video of the site ("youtube" or "viki"), or null if it has none. */
    private Path catalog(String site, String id) {
        Path p = dir.resolve("catalog").resolve(site).resolve(ID.matcher(id).matches() ? id : "-");
        return Files.isRegularFile(p.resolve("video.properties")) ? p : null;
    }

    private Properties props(Path folder) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(folder.resolve("video.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /** The caption files of a video: file name → [language, "asr" or ""], in name order. */
    private static Map<String, String[]> tracks(Path folder) throws IOException {
        Map<String, String[]> out = new TreeMap<>();
        try (Stream<Path> files = Files.list(folder)) {
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".srt")).forEach(n -> {
                boolean asr = n.endsWith(".asr.srt");
                out.put(n, new String[]{n.substring(0, n.length() - (asr ? 8 : 4)), asr ? "asr" : ""});
            });
        }
        return out;
    }

    /**
     * YouTube's player answer carries many formats and details; this one has only the video id and
     * title, the caption tracks and, when the audio file exists, a single audio format with a
     * direct URL to this server.
     */
    private void player(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"videoId\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        Path folder = m.find() ? catalog("youtube", m.group(1)) : null;
        if (folder == null) {
            send(ex, 200, "{\"playabilityStatus\":{\"status\":\"ERROR\",\"reason\":\"Video unavailable\"}}");
            return;
        }
        String id = m.group(1);
        Properties p = props(folder);
        List<String> list = new ArrayList<>();
        for (String[] t : tracks(folder).values()) {
            // signed-parameter list as real track URLs carry it, commas percent-encoded
            String url = base(ex) + "api/timedtext?v=" + id + "&sparams=ip%2Cipbits%2Cexpire&lang=" + t[0] + (t[1].isEmpty() ? "" : "&kind=asr");
            list.add("{\"baseUrl\":" + json(url) + ",\"name\":{\"simpleText\":" + json(t[0]) + "},\"vssId\":"
                    + json((t[1].isEmpty() ? "." : "a.") + t[0]) + ",\"languageCode\":" + json(t[0])
                    + (t[1].isEmpty() ? "" : ",\"kind\":\"asr\"") + ",\"isTranslatable\":true}");
        }
        String format = "";
        String audio = p.getProperty("audio", "");
        if (!audio.isEmpty() && Files.isRegularFile(folder.resolve(audio))) {
            format = "{\"mimeType\":\"audio/mpeg\",\"audioQuality\":\"AUDIO_QUALITY_LOW\",\"contentLength\":"
                    + Files.size(folder.resolve(audio)) + ",\"url\":" + json(base(ex) + "audio/" + id) + "}";
        }
        send(ex, 200, "{\"playabilityStatus\":{\"status\":\"OK\"},\"videoDetails\":{\"videoId\":" + json(id) + ",\"title\":"
                + json(p.getProperty("title", "")) + "},\"captions\":{\"playerCaptionsTracklistRenderer\":{\"captionTracks\":["
                + String.join(",", list) + "]}},\"streamingData\":{\"adaptiveFormats\":[" + format + "]}}");
    }

    private void timedText(HttpExchange ex, Map<String, String> q) throws IOException {
        Path folder = catalog("youtube", q.getOrDefault("v", ""));
        String lang = q.getOrDefault("lang", "");
        Path track = folder == null || !ID.matcher(lang).matches() ? null
                : folder.resolve(lang + ("asr".equals(q.get("kind")) ? ".asr.srt" : ".srt"));
        if (track == null || !Files.isRegularFile(track)) {
            send(ex, 404, "text/plain; charset=utf-8", "No such track");
            return;
        }
        // YouTube machine-translates the track into tlang; here tlang instead swaps in that
        // language's own <tlang>.srt, else <tlang>.asr.srt, from the video's folder, and when
        // neither exists or tlang is malformed the answer is an empty transcript with status 200.
        String tlang = q.getOrDefault("tlang", "");
        if (!tlang.isEmpty()) {
            track = ID.matcher(tlang).matches() ? folder.resolve(tlang + ".srt") : null;
            if (track != null && !Files.isRegularFile(track)) track = folder.resolve(tlang + ".asr.srt");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?><transcript>");
        if (track != null && Files.isRegularFile(track)) {
            for (String block : Files.readString(track, StandardCharsets.UTF_8).replace("\r", "").split("\n\\s*\n")) {
                String[] rows = block.trim().split("\n");
                for (int i = 0; i < rows.length; i++) {
                    Matcher m = SRT_TIME.matcher(rows[i]);
                    if (!m.find()) continue;
                    long start = millis(m, 1), end = millis(m, 5);
                    String text = String.join("\n", List.of(rows).subList(i + 1, rows.length));
                    xml.append("<text start=\"").append(start / 1000.0).append("\" dur=\"").append((end - start) / 1000.0)
                            .append("\">").append(xml(text)).append("</text>");
                    break;
                }
            }
        }
        send(ex, 200, "text/xml; charset=utf-8", xml.append("</transcript>").toString());
    }

    private static long millis(Matcher m, int g) {
        String ms = (m.group(g + 3) + "00").substring(0, 3);
        return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60 + Long.parseLong(m.group(g + 2))) * 1000
                + Long.parseLong(ms);
    }

    /** The audio file, whole (200) or the byte range asked by a "Range: bytes=a-b" header or a "range=a-b" parameter (206). */
    private void audio(HttpExchange ex, String id, Map<String, String> q) throws IOException {
        Path folder = catalog("youtube", id);
        String name = folder == null ? "" : props(folder).getProperty("audio", "");
        if (name.isEmpty() || !Files.isRegularFile(folder.resolve(name))) {
            send(ex, 404, "text/plain; charset=utf-8", "No audio");
            return;
        }
        Path file = folder.resolve(name);
        long size = Files.size(file);
        String range = q.get("range");
        String header = ex.getRequestHeaders().getFirst("Range");
        if (range == null && header != null && header.startsWith("bytes=")) range = header.substring(6);
        if (range == null || !range.matches("\\d+-\\d*")) {
            send(ex, 200, "audio/mpeg", Files.readAllBytes(file));
            return;
        }
        long from = Long.parseLong(range.substring(0, range.indexOf('-')));
        String last = range.substring(range.indexOf('-') + 1);
        long to = Math.min(last.isEmpty() ? size - 1 : Long.parseLong(last), size - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
            send(ex, 416, "audio/mpeg", new byte[0]);
            return;
        }
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "r")) {
            f.seek(from);
            f.readFully(bytes);
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 206, "audio/mpeg", bytes);
    }

    /**
     * YouTube's watch page holds the player and much more; here it is only the title and the
     * itemprop tags giving name, duration, thumbnail URL, width and height.
     */
    private void watch(HttpExchange ex, String id) throws IOException {
        Path folder = catalog("youtube", id);
        if (folder == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>Video unavailable</body></html>");
            return;
        }
        Properties p = props(folder);
        String title = xml(p.getProperty("title", ""));
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title + " - YouTube</title>"
                + "<meta itemprop=\"name\" content=\"" + title + "\">"
                + "<meta itemprop=\"duration\" content=\"" + xml(p.getProperty("duration", "")) + "\">"
                + "<link itemprop=\"thumbnailUrl\" href=\"" + xml(url(ex, p.getProperty("thumbnail", ""))) + "\">"
                + "<meta itemprop=\"width\" content=\"" + xml(p.getProperty("width", "")) + "\">"
                + "<meta itemprop=\"height\" content=\"" + xml(p.getProperty("height", "")) + "\">"
                + "</head><body><h1>" + title + "</h1></body></html>");
    }

    private void viki(HttpExchange ex, String id) throws IOException {
        Path folder = catalog("viki", id);
        if (folder == null) {
            send(ex, 404, "{\"error\":\"not found\"}");
            return;
        }
        Properties p = props(folder);
        List<String> titles = new ArrayList<>();
        titles.add("\"en\":" + json(p.getProperty("container_title", "")));
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("container_title.")) titles.add(json(key.substring(16)) + ":" + json(p.getProperty(key)));
        }
        List<String> subtitles = new ArrayList<>();
        try (Stream<Path> files = Files.list(folder)) {
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".vtt")).sorted().forEach(n -> {
                String lang = n.substring(0, n.length() - 4);
                subtitles.add("{\"srclang\":" + json(lang) + ",\"label\":" + json(lang) + ",\"kind\":\"subtitles\",\"src\":"
                        + json(base(ex) + "viki/" + id + "/" + n) + "}");
            });
        }
        send(ex, 200, "{\"video\":{\"id\":" + json(id) + ",\"titles\":{\"en\":" + json(p.getProperty("title", "")) + "},"
                + "\"origin\":{\"language\":" + json(p.getProperty("language", "")) + "},"
                + "\"container\":{\"id\":" + json(p.getProperty("container_id", "")) + ",\"titles\":{" + String.join(",", titles) + "}},"
                + "\"number\":" + p.getProperty("number", "0") + ","
                + "\"images\":{\"poster\":{\"url\":" + json(url(ex, p.getProperty("poster", ""))) + "}},"
                + "\"duration\":" + p.getProperty("duration", "0") + "},"
                + "\"subtitles\":[" + String.join(",", subtitles) + "]}");
    }

    private void vtt(HttpExchange ex, String id, String name) throws IOException {
        Path folder = catalog("viki", id);
        Path file = folder == null || !ID.matcher(name.substring(0, name.length() - 4)).matches() ? null : folder.resolve(name);
        if (file == null || !Files.isRegularFile(file)) send(ex, 404, "text/plain; charset=utf-8", "Not found");
        else send(ex, 200, "text/vtt; charset=utf-8", Files.readAllBytes(file));
    }

    private void geoip(HttpExchange ex) throws IOException {
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        String[] best = null;
        for (String[] row : geo) if (address.startsWith(row[0]) && (best == null || row[0].length() > best[0].length())) best = row;
        if (best == null) send(ex, 404, "{}");
        else send(ex, 200, "{\"ip\":" + json(address) + ",\"latitude\":" + best[1].trim() + ",\"longitude\":" + best[2].trim() + "}");
    }

    private void generate(HttpExchange ex) throws IOException {
        String file = multipart(ex).getOrDefault("file", "").replaceFirst("&ext=[^&]*$", "");
        String id = UUID.randomUUID().toString();
        Job job = new Job();
        jobs.put(id, job);
        job.future = pool.submit(() -> transcribe(job, file));
        send(ex, 200, "{\"process_id\":" + json(id) + "}");
    }

    private void status(HttpExchange ex, String id) throws IOException {
        Job job = jobs.get(id);
        if (job == null) send(ex, 404, "{\"status\":\"NOT_FOUND\"}");
        else if (!job.status.equals("COMPLETED")) send(ex, 200, "{\"status\":" + json(job.status) + "}");
        else {
            List<String> data = new ArrayList<>();
            for (String line : job.srt.isEmpty() ? new String[0] : job.srt.split("\n")) data.add(json(line));
            send(ex, 200, "{\"status\":\"COMPLETED\",\"result\":{\"data\":[" + String.join(",", data) + "]}}");
        }
    }

    private void cancelRequest(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            send(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        Job job = jobs.get(multipart(ex).getOrDefault("process_id", ""));
        if (job == null) {
            send(ex, 404, "{\"status\":\"NOT_FOUND\"}");
            return;
        }
        cancel(job);
        send(ex, 200, "{\"status\":\"CANCELLED\"}");
    }

    private static void cancel(Job job) {
        synchronized (job) {
            if (job.status.equals("IN_PROCESS")) job.status = "FAILED";
        }
        Process p = job.process;
        if (p != null) p.destroyForcibly();
        if (job.future != null) job.future.cancel(true);
    }

    /** Reads the audio behind the URL, converts it to 16 kHz mono WAV and has pocketsphinx find the timed words. */
    private void transcribe(Job job, String url) {
        String result = null;
        Path tmp = null;
        try {
            tmp = Files.createTempDirectory("transcribe");
            Path in;
            if (url.startsWith("file:")) {
                try {
                    in = Path.of(URI.create(url));
                } catch (IllegalArgumentException e) {
                    in = Path.of(url.replaceFirst("^file:(//)?", ""));
                }
            } else {
                in = tmp.resolve("input");
                try (InputStream s = URI.create(url).toURL().openStream()) {
                    Files.copy(s, in);
                }
            }
            Path wav = tmp.resolve("audio.wav"), words = tmp.resolve("words.txt");
            if (run(job, new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", in.toString(), "-ar", "16000", "-ac", "1", wav.toString())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD))
                    && run(job, new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.toString(), "-time", "yes")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(words.toFile()))) {
                result = srt(Files.readAllLines(words, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (tmp != null) {
                File[] files = tmp.toFile().listFiles();
                for (File f : files == null ? new File[0] : files) f.delete();
                tmp.toFile().delete();
            }
        }
        synchronized (job) {
            if (!job.status.equals("IN_PROCESS")) return;
            if (result != null) job.srt = result;
            job.status = result == null ? "FAILED" : "COMPLETED";
        }
    }

    private static boolean run(Job job, ProcessBuilder pb) throws IOException, InterruptedException {
        if (!job.status.equals("IN_PROCESS")) return false;
        job.process = pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        return job.process.waitFor() == 0 && job.status.equals("IN_PROCESS");
    }

    /** Groups pocketsphinx's "word start end probability" lines into SRT cues: a new cue after a pause over 0.5 s, 7 words or 3 s. */
    static String srt(List<String> lines) {
        StringBuilder out = new StringBuilder();
        List<String> cue = new ArrayList<>();
        double cueStart = 0, lastEnd = 0;
        int n = 0;
        for (String line : lines) {
            String[] t = line.trim().split("\\s+");
            if (t.length != 4 || !t[1].matches("[\\d.]+") || !t[2].matches("[\\d.]+")) continue;
            String word = t[0].replaceAll("\\(\\d+\\)$", "");
            if (word.isEmpty() || word.startsWith("<") || word.startsWith("[") || word.startsWith("+")) continue;
            double start = Double.parseDouble(t[1]), end = Double.parseDouble(t[2]);
            if (!cue.isEmpty() && (start - lastEnd > 0.5 || cue.size() >= 7 || end - cueStart > 3)) {
                cue(out, ++n, cueStart, lastEnd, cue);
                cue.clear();
            }
            if (cue.isEmpty()) cueStart = start;
            cue.add(word);
            lastEnd = end;
        }
        if (!cue.isEmpty()) cue(out, ++n, cueStart, lastEnd, cue);
        return out.toString();
    }

    private static void cue(StringBuilder out, int n, double start, double end, List<String> words) {
        out.append(n).append('\n').append(time(start)).append(" --> ").append(time(end)).append('\n')
                .append(String.join(" ", words)).append("\n\n");
    }

    private static String time(double seconds) {
        long ms = Math.round(seconds * 1000);
        return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** The text fields of a multipart/form-data body (boundary from the Content-Type). */
    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!b.find()) return out;
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            out.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Query parameters; a parameter given more than once has its values joined with "\n". */
    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.merge(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8),
                        (a, b) -> a + "\n" + b);
            }
        }
        return query;
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
    }

    private String url(HttpExchange ex, String value) {
        return value.startsWith("/") ? base(ex) + value.substring(1) : value;
    }

    private static String col(String[] cols, int i) {
        return i < cols.length ? cols[i] : "";
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20) sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        StandInServer server = new StandInServer(Path.of(args[0]), port);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + "/ with " + server.words.size() + " words");
    }
}
