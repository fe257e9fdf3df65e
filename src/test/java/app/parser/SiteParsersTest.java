/*
 * Serves one fixed HTML page from a local HttpServer and runs it through HtmlLinkParser and
 * SourceParser. The page holds a title, an og:image meta tag, a video source element and a script
 * with a sources object, yet both parsers must return empty lists. The hit counter records how
 * many HTTP requests reach the server during both calls.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** A video page served from 127.0.0.1 through two site parsers: their patterns and keys are hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteParsersTest {
    static final String PAGE = "<html><head><title>Clip</title><meta property=\"og:image\" content=\"/p.jpg\"></head>"
            + "<body><video><source src=\"/clip.mp4\" type=\"video/mp4\"></video>"
            + "<script>var sources={\"file\":\"/clip.m3u8\"};</script></body></html>";

    @Test
    public void pageEndsInTheEmptyResultWithoutACrash() throws Exception {
        // Exactly one request must arrive across the two parser calls together.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/watch/1";

            // parseHtml is handed the page text directly, along with the url.
            assertTrue(new HtmlLinkParser().parseHtml(context, "Clip", url, PAGE).isEmpty());
            assertTrue(new SourceParser().fetchPageItems(context, "Clip", url, url).isEmpty());
            assertEquals(1, hits.get());
        } finally {
            // stop(0) runs in finally with no delay, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }
}
