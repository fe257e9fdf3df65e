package videoplayer.videodownloader.downloader.old.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model3.AppState;
import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;

/** The share target: shared text with a link goes to the link's screen, other text to the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareIntoActivityTest {

    private Intent routed(Intent shared) {
        ShareIntoActivity activity = Robolectric.buildActivity(ShareIntoActivity.class, shared).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharedTextWithALinkOpensItsScreen() {
        AppState.running = false;
        // the app reads the text under a hidden extra name (""), as the sharing side in the app puts it
        Intent next = routed(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("", "see http://127.0.0.1/p/1"));
        assertEquals(InsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("see http://127.0.0.1/p/1", next.getStringExtra(""));
    }

    @Test
    public void otherSharedTextOpensTheBrowser() {
        Intent next = routed(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/p/1"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
