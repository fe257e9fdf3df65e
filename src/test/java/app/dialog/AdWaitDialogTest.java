/*
 * Checks that when the app comes back to the foreground with no app-open ad loaded,
 * AdWaitDialogManager's dialog opens right away and closes within one second of looper time, and
 * that AppOpenAdManager is still not ready.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import adunits.AppOpenAdManager;

/** Back in the foreground with no ad loaded: the wait dialog shows, then closes with nothing shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdWaitDialogTest {
    @Test
    public void waitDialogClosesWhenNoAdIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWaitDialogManager.INSTANCE.showDialog(activity);
        // The dialog is up as soon as showDialog returns, before any queued work has run.
        assertTrue(AdWaitDialogManager.INSTANCE.isDialogShown());
        // Advances the main looper's clock by one second, which runs the delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AdWaitDialogManager.INSTANCE.isDialogShown());
        assertFalse(AppOpenAdManager.INSTANCE.isAdReady());
    }
}
