package gen.back;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: the vendor's site on this machine, a small HTTP server on a free port of the loopback
 * address. It serves the files put in {@link #files} (by path; others get 404) and keeps the paths asked for.
 */
public final class UpdateSite {

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public UpdateSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** The global ini's line that points the program's site address here. */
    public String iniLine() {
        return "saisie.urlIsoBourse=http\\://127.0.0.1\\:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
