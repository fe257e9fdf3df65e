package videoplayer.videodownloader.downloader.twelve.facebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.liulishuo.filedownloader.FileDownloader;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.download.util.StorageDirs;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model3.AppState;
import app.model3.ResourceRecord;

/**
 * The video site's screen: a link is read (in the background), its failure code asks for sign-in, and
 * a result picked is downloaded by the engine. The screen is created and resumed but not laid out:
 * its input tab can't inflate, since the progress bar's colours are hidden strings ("" is no colour).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FbActivityTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose any free port; the real port is read back into base once
        // the server is started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A fixed-length zero-filled body, so a completed download can be recognised by its
            // size of 2048 bytes.
            byte[] body = new byte[2048];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Cleared so the first assertion after opening a screen proves that the screen itself
        // raised the flag.
        AppState.running = false;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // FileDownloader is set up because the download test hands its picked result to that
        // engine.
        FileDownloader.setup(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once and frees its port before the next test.
        server.stop(0);
    }

    private FbActivity open(String link) {
        // An empty link is passed by tests that call handleResults directly instead of waiting on
        // a read.
        return Robolectric.buildActivity(FbActivity.class, new Intent().putExtra("", link)).create().start().resume().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns without failing when the limit runs out; each caller's own assertion catches a
        // condition that never came true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ArrayList<ResourceRecord> records(ResourceRecord record) {
        ArrayList<ResourceRecord> data = new ArrayList<>();
        data.add(record);
        return data;
    }

    @Test
    public void aLinkEndsInTheEmptyResultTheHiddenStringsGive() throws Exception {
        FbActivity activity = open(base + "/post/1");
        // The flag is raised right after resume, so the read has started; waiting until it drops
        // marks the read's end.
        assertTrue(AppState.running);
        waitFor(() -> !AppState.running);
        // the parser's request header has a hidden (empty) name, which the client refuses: no request, no items
        assertEquals(0, requests.get());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(ViewIds.toastMessage);
        assertEquals(activity.getString(ResourceIds.no_media_found), message.getText().toString());
        assertTrue(activity.resultCache.isEmpty());
    }

    @Test
    public void theSignInFailureCodeShowsTheLoginPrompt() {
        FbActivity activity = open("");
        ResourceRecord failure = new ResourceRecord();
        // Code 15 with an empty description is the case that shows the login prompt. Clicking its
        // login button dismisses the prompt and starts LoginFbActivity.
        failure.setErrorCode(15);
        failure.setDescription("");
        activity.handleResults(base + "/post/2", records(failure), true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(ViewIds.loginFacebook).performClick();
        assertFalse(prompt.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginFbActivity.class.getName(), next.getComponent().getClassName());

        // a reason the code doesn't know shows a message, no prompt
        ShadowDialog.reset();
        failure.setDescription("unknown");
        activity.handleResults(base + "/post/2", records(failure), true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aResultPickedIsDownloadedByTheEngine() throws Exception {
        FbActivity activity = open("");
        ResourceRecord video = new ResourceRecord();
        // Code 10, with the served file link in description, the saved name in url and the post
        // link as author, is the record that handleResults lists for download.
        video.setErrorCode(10);
        video.setDescription(base + "/clip.mp4");
        video.setUrl("clip_hd.mp4");
        video.setAuthor(base + "/post/3");
        activity.handleResults(base + "/post/3", records(video), true);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking row 0 picks the only result and hands it to the downloader, which raises the
        // running flag again.
        list.getListView().performItemClick(null, 0, 0);
        assertTrue(AppState.running);
        File saved = new File(StorageDirs.getFirstSubDir(activity), "clip_hd.mp4");
        // The file should appear in the first storage subdirectory under the url's name. A length
        // of 2048 shows the whole body was written, and a file that never appeared fails the check
        // with length 0.
        waitFor(saved::exists);
        assertEquals(2048, saved.length());
    }
}
