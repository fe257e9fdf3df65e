/*
 * Checks that InstallGuard.verify returns false when the app's recorded installer is not the
 * store. It also checks that a refusal finishes the activity and starts an ACTION_VIEW intent for
 * the page URL passed to verify.
 */
package guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallGuardTest {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=videoplayer.videodownloader.downloader";

    /**
     * Builds a fresh, fully set-up activity for each call, so the finishing state and the queue of
     * started activities never carry over between cases.
     */
    private Activity refusedWith(String installer) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), installer);
        assertFalse(InstallGuard.verify(activity, STORE_URL));
        return activity;
    }

    @Test
    public void refusesAnInstallNotFromTheStoreAndSendsTheUserToItsPage() {
        // Covers three refused installers: none recorded (null), the system package installer used
        // for a sideload, and the package of some other store.
        for (String installer : new String[]{null, "com.android.packageinstaller", "com.example.otherstore"}) {
            Activity activity = refusedWith(installer);
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(STORE_URL, next.getDataString());
        }
    }
}
