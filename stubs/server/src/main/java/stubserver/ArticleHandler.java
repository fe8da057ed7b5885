// Stand-in for a news site (not a real site): GET /articles/NAME answers the page articles/NAME.html
// of this server's data, 404 when there is none; for reader mode.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class ArticleHandler implements StubServer.Handler {

    @Override
    public String prefix() {
        return "/articles/";
    }

    @Override
    public void handle(StubServer server, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(prefix().length());
        if (!name.matches("[a-z0-9-]+")) {
            StubServer.send(exchange, 404, "text/plain", "no article " + name);
            return;
        }
        try {
            StubServer.send(exchange, 200, "text/html; charset=utf-8", StubServer.data("articles/" + name + ".html"));
        } catch (IOException missing) {
            StubServer.send(exchange, 404, "text/plain", "no article " + name);
        }
    }
}
