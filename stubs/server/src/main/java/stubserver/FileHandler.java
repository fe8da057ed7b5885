// Stand-in for the web servers that pages download from (not a real site): files whose bytes are
// computed from their name and size, served with or without Range support, and HLS playlists.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.Random;

/**
 * GET or HEAD /files/MODE/NAME?size=N&delay=MS&stall=MS:
 * - MODE "range" honours "Range: bytes=a-b" (206 with Content-Range), "plain" always sends the
 *   whole file (200, no Accept-Ranges);
 * - NAME.m3u8 in mode "hls" is a media playlist of `segments` (default 2) relative entries
 *   NAME-i.ts, each served like a "range" file;
 * - the bytes of NAME are new Random(NAME.hashCode()) bytes, `size` of them (default 300000), the
 *   type follows the extension (.mp4 video/mp4) unless `type` names one;
 * - `delay` sleeps before each 8 KB block (a slow server), `stall` sleeps once half-way (a server
 *   that stops sending).
 */
public final class FileHandler implements StubServer.Handler {

    @Override
    public String prefix() {
        return "/files/";
    }

    @Override
    public void handle(StubServer server, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 4);
        if (parts.length < 4) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        String mode = parts[2];
        String name = parts[3];
        Map<String, String> params = StubServer.params(exchange);
        int size = Integer.parseInt(params.getOrDefault("size", "300000"));
        if (mode.equals("hls") && name.endsWith(".m3u8")) {
            int count = Integer.parseInt(params.getOrDefault("segments", "2"));
            String base = name.substring(0, name.length() - 5);
            StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n");
            for (int i = 0; i < count; i++) {
                text.append("#EXTINF:4.0,\n").append(base).append('-').append(i).append(".ts?size=").append(size);
                if (params.containsKey("delay")) {
                    text.append("&delay=").append(params.get("delay"));
                }
                text.append('\n');
            }
            text.append("#EXT-X-ENDLIST\n");
            StubServer.send(exchange, 200, "application/vnd.apple.mpegurl", text.toString());
            return;
        }
        byte[] data = bytes(name, size);
        long from = 0;
        long to = data.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (!mode.equals("plain")) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-", -1);
                from = Long.parseLong(ends[0].trim());
                if (!ends[1].trim().isEmpty()) {
                    to = Math.min(to, Long.parseLong(ends[1].trim()));
                }
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    StubServer.send(exchange, 416, "text/plain", "");
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
        }
        String type = params.containsKey("type") ? params.get("type")
                : name.endsWith(".ts") ? "video/mp2t" : URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        long length = to - from + 1;
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        long delay = Long.parseLong(params.getOrDefault("delay", "0"));
        long stall = Long.parseLong(params.getOrDefault("stall", "0"));
        try (OutputStream out = exchange.getResponseBody()) {
            for (long at = from; at <= to; at += 8192) {
                sleep(delay);
                if (stall > 0 && at >= data.length / 2) {
                    sleep(stall);
                    stall = 0;
                }
                out.write(data, (int) at, (int) Math.min(8192, to + 1 - at));
                out.flush();
            }
        }
    }

    /** The served bytes of a file. */
    public static byte[] bytes(String name, int size) {
        byte[] data = new byte[size];
        new Random(name.hashCode()).nextBytes(data);
        return data;
    }

    private static void sleep(long millis) throws IOException {
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
