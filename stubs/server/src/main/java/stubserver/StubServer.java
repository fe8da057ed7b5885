// Stand-in for the app's servers (not the real service): a small local HTTP server for the tests
// and the start. Each handler computes its answer from the request and the data files beside it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One answer for the paths that start with {@link #prefix()}. */
    public interface Handler {
        String prefix();

        void handle(StubServer server, HttpExchange exchange) throws IOException;
    }

    private final HttpServer http;
    /** Every request, as "METHOD path?query", in arrival order; safe to read while requests arrive. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Request bodies by "METHOD path", last one kept. */
    public final Map<String, String> bodies = Collections.synchronizedMap(new LinkedHashMap<>());

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http);
        for (Handler handler : handlers()) {
            http.createContext(handler.prefix(), exchange -> {
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
                    server.requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                    server.bodies.put(key, body);
                    exchange.setAttribute("body", body);
                    handler.handle(server, exchange);
                } catch (RuntimeException | IOException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            });
        }
        // Each request on its own thread, so a slow answer doesn't hold up the others.
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    private static List<Handler> handlers() {
        List<Handler> list = new ArrayList<>();
        list.add(new SuggestHandler());
        list.addAll(AppApiHandler.all());
        list.add(new FireworkHandler());
        list.add(new FaviconHandler());
        list.add(new ArticleHandler());
        list.add(new FileHandler());
        return list;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:8090/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // Helpers for handlers.

    public static String body(HttpExchange exchange) {
        return (String) exchange.getAttribute("body");
    }

    /** Query parameters of the URL, or of a form-encoded body when the URL has none. */
    public static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        parse(query, map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body(exchange), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A data file of this server (src/main/resources/stubserver/NAME). */
    public static byte[] data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /** Runs the server alone: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server at " + server.url());
    }
}
