// Stand-in for a web site's icon (not a real site): GET /favicon.ico answers favicon.png.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class FaviconHandler implements StubServer.Handler {

    @Override
    public String prefix() {
        return "/favicon.ico";
    }

    @Override
    public void handle(StubServer server, HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 200, "image/png", StubServer.data("favicon.png"));
    }
}
