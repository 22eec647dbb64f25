package bribevan.android.watchface.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import bribevan.android.watchface.shared.Const;

/**
 * Stand-in for the outside servers these machines can't reach (weather, places, photo catalogue,
 * mediation feed, log collector, static maps, push images): one HTTP server on 127.0.0.1. Each
 * server the app names gets its routes under its host name (see Const.serviceUrl, which turns
 * http://host/path into http://127.0.0.1:port/host/path once this server is started).
 */
public final class LocalServer {
    private static HttpServer sServer;
    private static final Map<String, HttpHandler> sHosts = new ConcurrentHashMap<>();

    private LocalServer() {
    }

    /** Starts the server once and points the app's outside services at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.setExecutor(Executors.newCachedThreadPool());
            sServer.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getRawPath();
                String host = path.length() > 1 ? path.substring(1).split("/", 2)[0] : "";
                HttpHandler handler = sHosts.get(host);
                try {
                    if (handler == null) respond(exchange, 404, "text/plain", ("no server " + host).getBytes());
                    else handler.handle(exchange);
                } catch (RuntimeException e) {
                    respond(exchange, 500, "text/plain", String.valueOf(e).getBytes());
                }
            });
            sServer.start();
        }
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        System.setProperty(Const.SERVICES_BASE_URL_PROPERTY, base);
        return base;
    }

    /** Serves the requests that the app sends to {@code host} (as the code names it, e.g. api.example.org). */
    public static void route(String host, HttpHandler handler) {
        sHosts.put(host, handler);
    }

    /** Stops pointing the app at this server (the server keeps running for the next start). */
    public static void unpoint() {
        System.clearProperty(Const.SERVICES_BASE_URL_PROPERTY);
    }

    /** The request's path after its host segment, e.g. /data/2.5/weather. */
    public static String path(HttpExchange exchange) {
        String[] parts = exchange.getRequestURI().getRawPath().substring(1).split("/", 2);
        return parts.length > 1 ? "/" + parts[1] : "/";
    }

    /** The value of a query parameter, or null. */
    public static String query(HttpExchange exchange, String name) {
        String q = exchange.getRequestURI().getQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return pair.substring(eq + 1);
        }
        return null;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
