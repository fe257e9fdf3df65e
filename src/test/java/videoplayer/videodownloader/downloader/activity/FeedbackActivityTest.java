/*
 * Tests FeedbackActivity. The first test starts a local HttpServer that keeps the request body and
 * counts down a latch, points FeedbackSender at it, and then ticks a topic, writes a message and
 * sends. The server is stopped in finally even when an assertion fails, and the body is checked
 * only afterwards. The second test checks the prompt for a missing topic and the OK result for an
 * empty message. The third attaches an image by calling onActivityResult directly, with no picker
 * involved.
 */
package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.download.util.FeedbackSender;
import app.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackActivityTest {

    // A topic is ticked and a message written: the feedback goes to the endpoint and the screen closes.
    @Test
    public void sendsTheFeedback() throws Exception {
        CountDownLatch got = new CountDownLatch(1);
        // The handler runs on the server's own thread, so the body is passed back through an
        // AtomicReference.
        AtomicReference<String> body = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Counts down only after the body is stored, so the test never reads it unset.
            got.countDown();
        });
        server.start();
        try {
            FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            // The endpoint is set on the created activity, after setup and before the send click.
            FeedbackSender.setEndpoint(a, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            a.findViewById(ViewIds.chip1).performClick();
            ((EditText) a.findViewById(ViewIds.et_message)).setText("the download stops at half");
            a.findViewById(ViewIds.btn_send).performClick();
            assertTrue(a.isFinishing());
            // The request may reach the server after the click has returned, so the test waits up
            // to 10 seconds.
            assertTrue(got.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertTrue(body.get().contains("the download stops at half"));
        // The topic of chip1 is sent as the text "Download failed".
        assertTrue(body.get().contains("Download failed"));
    }

    // Without a topic the screen asks for one; with a message of 5 characters or fewer (here empty) it
    // sends nothing and returns RESULT_OK, which the caller answers with its notice.
    @Test
    public void noTopicOrAnEmptyMessage() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(ViewIds.btn_send).performClick();
        // Sending with no topic shows the choose_item prompt and keeps the screen open.
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.choose_item).getVisibility());
        assertFalse(a.isFinishing());

        a.findViewById(ViewIds.chip2).performClick();
        assertEquals(View.GONE, a.findViewById(ViewIds.choose_item).getVisibility());
        a.findViewById(ViewIds.btn_send).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // A picked image is attached: the list shows it with the "add" entry after it.
    @Test
    public void aPickedImageIsAttached() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        java.io.File image = new java.io.File(a.getCacheDir(), "shot.png");
        java.nio.file.Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The authority is the package name, so the manifest's FileProvider must declare that
        // authority for this to build a content URI.
        android.net.Uri picked = androidx.core.content.FileProvider.getUriForFile(a, a.getPackageName(), image);
        a.onActivityResult(a.getRequestCode(), Activity.RESULT_OK, new android.content.Intent().setData(picked));
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(ViewIds.rv_images);
        // Two items: the attached image and the "add" entry after it.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(ViewIds.ib_photo).getVisibility());
    }
}
