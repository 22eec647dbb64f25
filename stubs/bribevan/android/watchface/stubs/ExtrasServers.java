package bribevan.android.watchface.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for three outside servers on the LocalServer: the log collector (keeps each posted
 * log under its tag), the mediation feed (answers with the feed file the run gives it, read at
 * each request) and the image hosts named in push messages and the feed (serve the files the
 * run gives them).
 */
public final class ExtrasServers {
    public static final String LOG_HOST = "logs-01.loggly.com";
    public static final String FEED_HOST = "mediation.example.com";

    private static final Map<String, List<String>> sLogs = new ConcurrentHashMap<>();
    private static final Map<String, File> sFiles = new ConcurrentHashMap<>();
    private static final List<String> sRequests = new ArrayList<>();

    private ExtrasServers() {
    }

    /** Starts the local server and registers the log collector and the feed host. */
    public static String start() throws IOException {
        String base = LocalServer.start();
        LocalServer.route(LOG_HOST, exchange -> {
            // POST /bulk/<token>/tag/<tag>/ with the log as the body
            String[] parts = LocalServer.path(exchange).split("/");
            int tagAt = java.util.Arrays.asList(parts).indexOf("tag");
            if (!"POST".equals(exchange.getRequestMethod()) || tagAt < 0 || tagAt + 1 >= parts.length || parts[tagAt + 1].isEmpty()) {
                LocalServer.respond(exchange, 400, "text/plain", "POST /bulk/<token>/tag/<tag>/".getBytes());
                return;
            }
            String body = new String(LocalServer.body(exchange), StandardCharsets.UTF_8);
            sLogs.computeIfAbsent(parts[tagAt + 1], t -> new ArrayList<>()).add(body);
            LocalServer.respond(exchange, 200, "application/json", "{\"response\" : \"ok\"}".getBytes());
        });
        LocalServer.route(FEED_HOST, exchange -> serveFile(FEED_HOST, exchange));
        return base;
    }

    /** Serves a file at host/path (e.g. the feed at /watchface/feed.json, or a PNG). */
    public static void serve(String host, String path, File file) {
        sFiles.put(host + path, file);
        if (!host.equals(FEED_HOST)) LocalServer.route(host, exchange -> serveFile(host, exchange));
    }

    private static void serveFile(String host, com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        String key = host + LocalServer.path(exchange);
        synchronized (sRequests) {
            sRequests.add(key);
        }
        File file = sFiles.get(key);
        if (file == null || !file.isFile()) {
            LocalServer.respond(exchange, 404, "text/plain", ("not found " + key).getBytes());
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        LocalServer.respond(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** The logs posted under a tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> logs = sLogs.get(tag);
        return logs == null ? new ArrayList<>() : new ArrayList<>(logs);
    }

    /** How often host/path was asked for. */
    public static int requests(String hostAndPath) {
        synchronized (sRequests) {
            int n = 0;
            for (String r : sRequests) if (r.equals(hostAndPath)) n++;
            return n;
        }
    }
}
