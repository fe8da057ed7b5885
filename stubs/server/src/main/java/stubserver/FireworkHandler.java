// Stand-in for the embedded video-feed library's servers (not the real service): sessions, the feed
// API (feed pages, ad units, reports), visitor-event tracking, pixel tracking, VAST files and the
// media and pages the feed links to. Answers are computed from the request and the data files
// firework_videos.txt, firework_thumb.png and firework_avatar.png.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths under /fw/: embed/sessions(/refresh), api/... (FireworkWebService), trk/EVENT,
 * pixel/play_segments, pixel/vast/..., media/..., pages/... . Sessions live as long as the server;
 * the feed API answers only requests that carry a session's token.
 */
public final class FireworkHandler implements StubServer.Handler {
    /** Videos in one feed page. */
    static final int PAGE_SIZE = 5;

    private final Map<String, String[]> sessionsByToken = new LinkedHashMap<>();
    private int sessionCount;
    private int tokenCount;
    private List<String[]> videos;

    @Override
    public String prefix() {
        return "/fw/";
    }

    @Override
    public void handle(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/fw/".length());
        String method = exchange.getRequestMethod();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/fw/";
        Map<String, String> params = StubServer.params(exchange);
        if (path.equals("embed/sessions") && method.equals("POST")) {
            session(exchange, params);
        } else if (path.equals("embed/sessions/refresh") && method.equals("POST")) {
            refresh(exchange, params);
        } else if (path.startsWith("api/")) {
            api(exchange, method, path.substring(4), params, base);
        } else if (path.startsWith("trk/")) {
            sendJson(exchange, 200, "{\"event_type\":" + str(path.substring(4)) + "}");
        } else if (path.startsWith("pixel/")) {
            sendJson(exchange, 200, "{\"received\":" + str(path.substring(6)) + "}");
        } else if (path.startsWith("media/avatar/")) {
            StubServer.send(exchange, 200, "image/png", StubServer.data("firework_avatar.png"));
        } else if (path.startsWith("media/") && path.endsWith(".png")) {
            StubServer.send(exchange, 200, "image/png", StubServer.data("firework_thumb.png"));
        } else if (path.startsWith("media/") && path.endsWith(".wav")) {
            media(exchange, path.substring(6, path.length() - 4));
        } else if (path.startsWith("pages/")) {
            String title = path.substring(6);
            StubServer.send(exchange, 200, "text/html; charset=utf-8",
                    "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        } else {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private synchronized void session(HttpExchange exchange, Map<String, String> params) throws IOException {
        String[] session;
        String oldToken = params.get("session_token");
        if (oldToken != null) {
            session = sessionsByToken.get(oldToken);
            if (session == null) {
                sendJson(exchange, 401, "{\"error\":\"unknown session\"}");
                return;
            }
        } else {
            String appId = params.get("app_id");
            if (appId == null || appId.isEmpty() || appId.equals("null")) {
                sendJson(exchange, 400, "{\"error\":\"app_id is required\"}");
                return;
            }
            String device = params.getOrDefault("device_uid", "");
            // {session id, visitor id, publisher client id}
            session = new String[]{"sess-" + (++sessionCount), "vis-" + hex(device), "pc-" + hex(appId)};
        }
        String token = newToken(session);
        sendJson(exchange, 200, "{\"embed_instance\":{\"publisher_client\":{\"id\":" + str(session[2])
                + ",\"config\":{\"pixel\":{\"play_segments\":true,\"video_events\":true}}}},"
                + "\"session\":{\"token\":" + str(token) + ",\"id\":" + str(session[0])
                + ",\"visitor_id\":" + str(session[1]) + "}}");
    }

    private synchronized void refresh(HttpExchange exchange, Map<String, String> params) throws IOException {
        String[] session = sessionsByToken.get(params.getOrDefault("session_token", ""));
        if (session == null) {
            sendJson(exchange, 401, "{\"error\":\"unknown session\"}");
            return;
        }
        String token = newToken(session);
        sendJson(exchange, 200, "{\"token\":" + str(token) + ",\"session_id\":" + str(session[0]) + "}");
    }

    private String newToken(String[] session) {
        String token = "tok-" + (++tokenCount) + "-" + session[0];
        sessionsByToken.put(token, session);
        return token;
    }

    private void api(HttpExchange exchange, String method, String path, Map<String, String> params, String base)
            throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("bearer: ") ? auth.substring(8) : null;
        boolean known;
        synchronized (this) {
            known = token != null && sessionsByToken.containsKey(token);
        }
        // VAST files are fetched by URL without the session headers.
        if (!known && !(path.startsWith("vast/") || path.endsWith("/pixel"))) {
            sendJson(exchange, 401, "{\"error\":\"missing or unknown token\"}");
            return;
        }
        if (method.equals("GET") && (path.equals("feed") || path.equals("apps/feed"))) {
            sendJson(exchange, 200, feedPage(new HashSet<>(), base));
        } else if (method.equals("GET") && path.equals("feed/suggested")) {
            String ids = params.getOrDefault("video_ids", "");
            sendJson(exchange, 200, feedPage(new HashSet<>(Arrays.asList(ids.split(","))), base));
        } else if (method.equals("GET") && path.equals("ad_units")) {
            String app = hex(params.getOrDefault("app_id", ""));
            sendJson(exchange, 200, "{\"ad_units\":[{\"type\":\"admob_banner\",\"id\":" + str("banner-" + app)
                    + ",\"loop\":1},{\"type\":\"admob_native\",\"id\":" + str("native-" + app) + ",\"frequency\":4}]}");
        } else if (method.equals("GET") && path.startsWith("videos/") && path.endsWith("/pixel")) {
            String id = path.substring(7, path.length() - 6);
            StubServer.send(exchange, 200, "application/xml", vast(id, base, false));
        } else if (method.equals("GET") && path.startsWith("vast/")) {
            StubServer.send(exchange, 200, "application/xml", vast(path.substring(5), base, true));
        } else if (method.equals("POST")) {
            sendJson(exchange, 200, "{\"received\":" + str(path) + "}");
        } else {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /** The next PAGE_SIZE videos whose ids are not in seen; paging.next is null on the last page. */
    private String feedPage(Set<String> seen, String base) throws IOException {
        List<String[]> page = new ArrayList<>();
        int left = 0;
        for (String[] v : videos()) {
            if (!seen.contains(v[0])) {
                if (page.size() < PAGE_SIZE) {
                    page.add(v);
                } else {
                    left++;
                }
            }
        }
        StringBuilder json = new StringBuilder("{\"paging\":{\"next\":");
        json.append(left > 0 ? str(base + "api/feed/suggested") : "null").append("},\"videos\":[");
        for (int i = 0; i < page.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append(videoJson(page.get(i), base));
        }
        return json.append("]}").toString();
    }

    private static String videoJson(String[] v, String base) {
        StringBuilder json = new StringBuilder("{");
        json.append("\"encoded_id\":").append(str(v[0]));
        json.append(",\"caption\":").append(str(v[1]));
        json.append(",\"creator\":{\"username\":").append(str(v[2]))
                .append(",\"avatar_url\":").append(str(base + "media/avatar/" + v[2] + ".png")).append('}');
        json.append(",\"likes_count\":").append(v[3]);
        json.append(",\"views_count\":").append(v[4]);
        json.append(",\"web_share_url\":").append(str(base + "pages/v/" + v[0]));
        json.append(",\"thumbnail_url\":").append(str(base + "media/" + v[0] + ".png"));
        json.append(",\"poster_url\":").append(str(base + "media/" + v[0] + ".png"));
        json.append(",\"file_url\":").append(str(base + "media/" + v[0] + ".wav"));
        optional(json, "video_type", v[5]);
        optional(json, "badge", v[6]);
        optional(json, "variant", v[7]);
        optional(json, "action_type", v[8]);
        if (!v[9].isEmpty()) {
            json.append(",\"action_url\":").append(str(base + "pages/" + v[9]));
        }
        json.append(",\"duration\":").append(v[10]);
        json.append(",\"width\":").append(v[11]);
        json.append(",\"height\":").append(v[12]);
        json.append(",\"autoplay\":").append(v[13]);
        if (v[14].equals("yes")) {
            json.append(",\"vast_tag\":").append(str(base + "api/vast/" + v[0]));
        }
        return json.append('}').toString();
    }

    private static void optional(StringBuilder json, String key, String value) {
        if (!value.isEmpty()) {
            json.append(",\"").append(key).append("\":").append(str(value));
        }
    }

    /**
     * A VAST document for a video: impression, the linear events, progress every 5 s up to the
     * video's length and, for an ad, the click URLs. Every URL goes to pixel/vast/ID/EVENT here.
     */
    private String vast(String id, String base, boolean ad) throws IOException {
        String[] video = null;
        for (String[] v : videos()) {
            if (v[0].equals(id)) {
                video = v;
            }
        }
        if (video == null) {
            return "<VAST version=\"3.0\"/>";
        }
        String pixel = base + "pixel/vast/" + id + "/";
        StringBuilder xml = new StringBuilder("<VAST version=\"3.0\"><Ad id=\"").append(id).append("\"><InLine>");
        xml.append("<Impression><![CDATA[").append(pixel).append("impression]]></Impression>");
        xml.append("<Creatives><Creative><Linear><TrackingEvents>");
        for (String event : new String[]{"creativeView", "start", "mute", "unmute", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "pause", "resume"}) {
            xml.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(pixel).append(event)
                    .append("]]></Tracking>");
        }
        long duration = Long.parseLong(video[10]);
        for (long ms = 5000; ms < duration; ms += 5000) {
            xml.append(String.format("<Tracking event=\"progress\" offset=\"00:00:%02d.000\"><![CDATA[%sprogress-%d]]></Tracking>",
                    ms / 1000, pixel, ms / 1000));
        }
        xml.append("</TrackingEvents>");
        if (ad) {
            xml.append("<VideoClicks><ClickThrough><![CDATA[").append(base).append("pages/").append(video[9])
                    .append("]]></ClickThrough><ClickTracking><![CDATA[").append(pixel)
                    .append("click]]></ClickTracking></VideoClicks>");
        }
        return xml.append("</Linear></Creative></Creatives></InLine></Ad></VAST>").toString();
    }

    /**
     * The stand-in for a video's file: silence as long as the video (WAV, 8 kHz mono mu-law), so a
     * player has media of the right length to play.
     */
    private void media(HttpExchange exchange, String id) throws IOException {
        for (String[] v : videos()) {
            if (v[0].equals(id)) {
                int size = (int) (Long.parseLong(v[10]) * 8);
                java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(46 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(38 + size)
                        .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(18)
                        .putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000)
                        .putShort((short) 1).putShort((short) 8).putShort((short) 0)
                        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
                java.util.Arrays.fill(wav.array(), wav.position(), wav.capacity(), (byte) 0xFF);
                StubServer.send(exchange, 200, "audio/wav", wav.array());
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"no such video\"}");
    }

    private synchronized List<String[]> videos() throws IOException {
        if (videos == null) {
            videos = new ArrayList<>();
            for (String line : new String(StubServer.data("firework_videos.txt"), StandardCharsets.UTF_8).split("\n")) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    videos.add(line.split("\\|", -1));
                }
            }
        }
        return videos;
    }

    private static String hex(String s) {
        return Integer.toHexString(s.hashCode());
    }

    private static String str(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        StubServer.send(exchange, status, "application/json; charset=utf-8", json);
    }
}
