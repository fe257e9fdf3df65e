package videoplayer.videodownloader.downloader.twelve.instagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.auth.AuthChecker;
import app.download.util.AppSettings;
import app.model3.AppState;
import videoplayer.videodownloader.downloader.activity.MainActivity;

/**
 * The image site's screen: a link goes to InstagramDownloader. Not signed in, the app's media API is
 * asked (its key is a hidden string, so the request can't be sealed) and the post falls back to the
 * app's browser. The screen is created but not laid out (the input tab's colours are hidden strings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InsActivityTest {
    private static final String LINK = "http://127.0.0.1/p/1";

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppState.running = false;
        AppState.lastVersion = "";
        // the tips were seen already
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setNotifyEnabled(true);
    }

    @Test
    public void aLinkUnreadableWithoutSignInOpensInTheBrowser() throws Exception {
        InsActivity activity = Robolectric.buildActivity(InsActivity.class, new Intent().putExtra("", LINK)).create().start().resume().get();
        assertTrue(AppState.running);
        for (int i = 0; i < 200 && AppState.running; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AppState.running);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(LINK, browser.getDataString());
    }

    @Test
    public void aFailedLinkIsReadOnceMoreNotTwice() throws Exception {
        InsActivity activity = Robolectric.buildActivity(InsActivity.class).create().get();
        assertTrue(AuthChecker.shouldRetry(activity, LINK));
        AuthChecker.applyRetry(activity, LINK);
        assertFalse(AuthChecker.shouldRetry(activity, LINK));
        assertTrue(AuthChecker.shouldRetry(activity, LINK + "/other"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // read again by the same screen (on a thread of its own), which ends as the first read did: in the browser
        Intent browser = null;
        for (int i = 0; i < 200 && browser == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            browser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LINK, AppState.lastVersion);
        assertEquals(MainActivity.class.getName(), browser.getComponent().getClassName());
    }
}
