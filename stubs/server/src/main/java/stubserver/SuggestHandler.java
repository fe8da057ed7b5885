// Stand-in for the search suggestion and trending services (not the real ones): suggestions are the
// words of suggest_words.txt that start with the query; the trending feed is trending.txt as RSS.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** GET /suggest?q=ne -> ["ne",["news",...]] (at most 8); GET /suggest/trending.rss -> RSS items. */
public final class SuggestHandler implements StubServer.Handler {

    @Override
    public String prefix() {
        return "/suggest";
    }

    @Override
    public void handle(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/suggest")) {
            String query = StubServer.params(exchange).getOrDefault("q", "");
            String prefix = query.toLowerCase(Locale.ROOT).trim();
            StringBuilder json = new StringBuilder("[").append(quote(query)).append(",[");
            int count = 0;
            for (String word : lines("suggest_words.txt")) {
                if (count < 8 && !prefix.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    json.append(count++ == 0 ? "" : ",").append(quote(word));
                }
            }
            StubServer.send(exchange, 200, "application/json", json.append("]]").toString());
        } else if (path.equals("/suggest/trending.rss")) {
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Trending</title>\n");
            for (String title : lines("trending.txt")) {
                rss.append("<item><title>").append(title.replace("&", "&amp;").replace("<", "&lt;")).append("</title></item>\n");
            }
            StubServer.send(exchange, 200, "application/rss+xml", rss.append("</channel></rss>\n").toString());
        } else {
            StubServer.send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    private static String[] lines(String name) throws IOException {
        return new String(StubServer.data(name), StandardCharsets.UTF_8).trim().split("\\s*\\n\\s*");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
