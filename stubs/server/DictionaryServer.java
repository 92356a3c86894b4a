// Stand-in for the word-dictionary web service that Common.TranslateApi.Translator asks (GET translate_a/single):
// a small HTTP server on this machine that looks words up in a word list file it is given.
// Run: java stubs/server/DictionaryServer.java stubs/server/words.tsv [port, default 8089]
// Word list: one word a line, tab-separated: word, translation, transcription, part of speech, definition, synonyms (comma-separated).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DictionaryServer {
    private final Map<String, String[]> words = new HashMap<>();
    private final HttpServer server;

    public DictionaryServer(Path wordList, int port) throws IOException {
        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t", -1);
            if (cols.length >= 2 && !line.startsWith("#")) words.put(cols[0].toLowerCase(Locale.ROOT), cols);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_a/single", this::lookup);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void lookup(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String word = query.getOrDefault("q", "").trim();
        String[] cols = words.get(word.toLowerCase(Locale.ROOT));
        if (cols == null) {
            send(exchange, 404, "[]");
            return;
        }
        String translation = json(col(cols, 1));
        String pos = json(col(cols, 3));
        StringBuilder synonyms = new StringBuilder();
        for (String s : col(cols, 5).split(",")) {
            if (!s.isBlank()) synonyms.append(synonyms.length() == 0 ? "" : ",").append(json(s.trim()));
        }
        // [0] sentences [[translation, original, null, transcription]], [1] other translations by part of speech,
        // [2] source language, [11] synonyms by part of speech, [12] definitions by part of speech
        String body = "[[[" + translation + "," + json(word) + ",null," + json(col(cols, 2)) + "]],"
                + "[[" + pos + ",[" + translation + "],[[" + translation + ",[" + json(word) + "]]]]],"
                + json(query.getOrDefault("sl", "auto")) + ",null,null,null,null,null,null,null,null,"
                + "[[" + pos + ",[[[" + synonyms + "]]]]],"
                + "[[" + pos + ",[[" + json(col(cols, 4)) + ",\"d\"]]]]]";
        send(exchange, 200, body);
    }

    private static String col(String[] cols, int i) {
        return i < cols.length ? cols[i] : "";
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        DictionaryServer server = new DictionaryServer(Path.of(args[0]), port);
        System.out.println("Dictionary server on http://127.0.0.1:" + server.getPort() + "/ with " + server.words.size() + " words");
    }
}
