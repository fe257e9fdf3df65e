/*
 * Serves byte arrays over HTTP from a free loopback port chosen at start. add fills a file with
 * random bytes seeded by its size, so equal sizes give equal content. A request with a Range
 * header gets 206 from the requested start, with Content-Range set and the header kept in
 * lastRange. An unknown path gets a 404 with no body. Bodies go out in flushed 4096-byte pieces,
 * and write errors are dropped, so a client that closes the connection early does not fail the
 * handler.
 */
package support;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Files served from 127.0.0.1 for the download tests: Range requests answered with 206, unknown paths with 404; "slow" files come in small timed pieces. */
public class TestFileServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> lastRange = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestFileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int start = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                lastRange.put(path, range);
                // Takes only the first number of "bytes=N-...", for example 4096 from
                // "bytes=4096-", and ignores any end value. A header in another form makes
                // parseInt throw.
                start = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
            }
            // The declared length is the rest of the file after start; -1 on the 404 means no
            // body.
            exchange.sendResponseHeaders(range != null ? 206 : 200, body.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = start; i < body.length; i += 4096) {
                    out.write(body, i, Math.min(4096, body.length - i));
                    out.flush();
                    if (path.contains("slow")) Thread.sleep(15);
                }
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        server.start();
    }

    public String add(String path, int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        files.put(path, bytes);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
