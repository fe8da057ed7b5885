// Stand-in for the app's own servers (not the real service): app registration, push token and
// push reports (/bba/...), sponsored speed-dial tiles (/qlapi) and the country lookup (/json).
// Answers are computed from the request and the data files affinity.txt, ipcountry.txt, logo.png.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One handler per server, registered for each of its three path prefixes; its state (registered
 * apps and their push tokens) lives as long as the server.
 */
public final class AppApiHandler implements StubServer.Handler {
    private final String prefix;
    private final State state;

    private static final class State {
        /** App id by device id, given out in registration order from 1. */
        final Map<String, Integer> appIds = new LinkedHashMap<>();
        /** Push token by app id, as last reported through updateGCM. */
        final Map<Integer, String> tokens = new LinkedHashMap<>();
    }

    /** The three handlers that share one state. */
    static List<StubServer.Handler> all() {
        State state = new State();
        List<StubServer.Handler> list = new ArrayList<>();
        for (String p : new String[]{"/bba/", "/qlapi", "/json"}) {
            list.add(new AppApiHandler(p, state));
        }
        return list;
    }

    private AppApiHandler(String prefix, State state) {
        this.prefix = prefix;
        this.state = state;
    }

    @Override
    public String prefix() {
        return prefix;
    }

    @Override
    public void handle(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange);
        String body = StubServer.body(exchange);
        String json;
        synchronized (state) {
            switch (path) {
                case "/bba/ver/validateApp": {
                    int id = intField(body, "id");
                    String deviceId = stringField(body, "deviceId");
                    if (deviceId != null && !deviceId.isEmpty()) {
                        Integer known = state.appIds.get(deviceId);
                        id = known != null ? known : state.appIds.size() + 1;
                        state.appIds.put(deviceId, id);
                    }
                    boolean registered = state.appIds.containsValue(id);
                    json = registered
                            ? "{\"error\":0,\"data\":{\"id\":" + id + ",\"version\":1,\"customerName\":\"open\",\"notification\":1}}"
                            : "{\"error\":1}";
                    break;
                }
                case "/bba/ver/updateGCM": {
                    int id = intField(body, "id");
                    String token = stringField(body, "gcmId");
                    boolean ok = state.appIds.containsValue(id) && token != null && !token.isEmpty();
                    if (ok) {
                        state.tokens.put(id, token);
                    }
                    json = ok ? "{\"error\":0,\"data\":{\"id\":" + id + "}}" : "{\"error\":1}";
                    break;
                }
                case "/bba/ver/updateUtm":
                    json = "{\"error\":" + (state.appIds.containsValue(toInt(params.get("appId"))) ? 0 : 1) + "}";
                    break;
                case "/bba/noti/pushOpenedNew":
                case "/bba/noti/pushReceivedNew":
                    json = "{\"error\":" + (toInt(params.get("pushId")) > 0 ? 0 : 1) + "}";
                    break;
                case "/qlapi":
                    json = tiles(exchange, toInt(params.get("n")));
                    break;
                case "/qlapi/pixel":
                    StubServer.send(exchange, 204, "image/gif", new byte[0]);
                    return;
                case "/qlapi/go":
                    StubServer.send(exchange, 200, "text/html", "<html><body><h1>" + escape(params.get("brand")) + "</h1></body></html>");
                    return;
                case "/qlapi/logo.png":
                    StubServer.send(exchange, 200, "image/png", StubServer.data("logo.png"));
                    return;
                case "/json":
                    json = country(exchange.getRemoteAddress().getAddress().getHostAddress());
                    break;
                default:
                    StubServer.send(exchange, 404, "text/plain", "not found: " + path);
                    return;
            }
        }
        StubServer.send(exchange, 200, "application/json", json);
    }

    /** The best-ranked n tiles (all when n is 0), with URLs back to this server. */
    private static String tiles(HttpExchange exchange, int n) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/qlapi/";
        List<String[]> rows = new ArrayList<>();
        for (String line : lines("affinity.txt")) {
            rows.add(line.split("\\|"));
        }
        rows.sort((a, b) -> Integer.compare(toInt(a[0]), toInt(b[0])));
        StringBuilder json = new StringBuilder("{\"error\":0,\"data\":[");
        for (int i = 0; i < rows.size() && (n <= 0 || i < n); i++) {
            String rank = rows.get(i)[0];
            String brand = rows.get(i)[1];
            String q = "brand=" + java.net.URLEncoder.encode(brand, StandardCharsets.UTF_8);
            json.append(i == 0 ? "" : ",")
                    .append("{\"brand\":\"").append(brand).append("\",\"rank\":").append(rank)
                    .append(",\"brand_image_url\":\"").append(base).append("logo.png?").append(q)
                    .append("\",\"ad_redirect_url\":\"").append(base).append("go?").append(q)
                    .append("\",\"impression_pixel_url\":\"").append(base).append("pixel?").append(q).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static String country(String address) throws IOException {
        String[] best = null;
        for (String line : lines("ipcountry.txt")) {
            String[] row = line.split("\\|");
            if (address.startsWith(row[0]) && (best == null || row[0].length() > best[0].length())) {
                best = row;
            }
        }
        if (best == null) {
            return "{\"status\":\"fail\"}";
        }
        return "{\"status\":\"success\",\"country\":\"" + best[1] + "\",\"countryCode\":\"" + best[2]
                + "\",\"lat\":" + best[3] + ",\"lon\":" + best[4] + "}";
    }

    private static List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : new String(StubServer.data(name), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                out.add(line);
            }
        }
        return out;
    }

    private static String stringField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json == null ? "" : json);
        return m.find() ? m.group(1) : null;
    }

    private static int intField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(json == null ? "" : json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
