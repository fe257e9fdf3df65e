/*
 * Checks that the shared progress dialog follows the screen it is asked on. A cancelable dialog is
 * shown on one activity and cancelled. A non-cancelable call on a second activity must then show a
 * dialog built on that second activity, not bring back the first.
 */
package app.download.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shared progress dialog: a cancelable one (the Files page's folder delete) and then one on another screen (the status saver's or the cleaner's load). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgressDialogHelperTest {

    @Test
    public void dialogAfterACancelledOneShowsOnTheNewScreen() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHelper.updateOrShowDialog(first, "Deleting", true);
        // Cancelling stands in for the user's back press or outside touch; idling lets the
        // cancel's dismissal run before the next screen asks.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHelper.updateOrShowDialog(second, "Loading", false);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The dialog's context wraps the activity, so its base context identifies which screen the
        // dialog was built on.
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
        // Closes the shared dialog through the helper before the test ends.
        ProgressDialogHelper.dismissDialog(second);
    }
}
