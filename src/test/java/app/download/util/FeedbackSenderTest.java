/*
 * Sends feedback to a local JDK HttpServer and inspects the raw request body. The first test
 * points the sender at the server's port and writes an image and a log into the cache dir. It then
 * waits up to ten seconds on the thread send returns; the body must hold the message, the
 * comma-joined topics and both files' bytes. The second test shows that post returns false when
 * the endpoint is empty.
 */
package app.download.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackSenderTest {

    // The message, topics, an attached image and the diagnostic log are posted to the endpoint set.
    @Test
    public void postsTheFeedbackToTheEndpoint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // endpoint URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            // ISO-8859-1 maps each byte to one char, so the multipart body can be searched as text
            // whatever bytes the file parts hold.
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            File image = new File(app.getCacheDir(), "shot.jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write("JPEGDATA".getBytes());
            }
            File log = new File(app.getCacheDir(), "diagnostic.log");
            try (FileOutputStream out = new FileOutputStream(log)) {
                out.write("log line".getBytes());
            }
            FeedbackSender.setEndpoint(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");
            // The list holds a null beside the image, and the assertions below show it does not
            // stop the post; join caps the wait at 10000 ms.
            FeedbackSender.send(app, "downloads stop at 50%", Arrays.asList(Uri.fromFile(image), null), log,
                    "label", Arrays.asList("Download failed", "Other")).join(10000);
        } finally {
            // Stopping in finally frees the port even if the send throws; received is read only
            // after the server is down.
            server.stop(0);
        }
        String body = received.get();
        assertTrue(body.contains("downloads stop at 50%"));
        // The two topics arrive joined by a bare comma with no space.
        assertTrue(body.contains("Download failed,Other"));
        assertTrue(body.contains("JPEGDATA"));
        assertTrue(body.contains("log line"));
    }

    @Test
    public void withoutAnEndpointNothingIsSent() {
        Context app = RuntimeEnvironment.getApplication();
        FeedbackSender.setEndpoint(app, "");
        assertFalse(FeedbackSender.post(app, "message", Arrays.asList(), null, "label", Arrays.asList("Other")));
    }
}
