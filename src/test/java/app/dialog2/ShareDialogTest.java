/*
 * Checks the share dialog's one-at-a-time rule through Robolectric's dialog shadow. showDialog
 * opens a dialog whose message holds the app name. A repeat call while it shows opens nothing new,
 * and after the later button closes it a fresh call opens a second one. The second test ties the
 * rule to the activity: after the activity is recreated, a call on the new instance opens another
 * dialog although the first was never closed.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ids.ViewIds;

/** The share-the-app dialog: one at a time; closing it lets the next one show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareDialogTest {
    @Test
    public void showsOnceUntilClosed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertTrue(ShareDialog.showDialog(activity, "Video Downloader", "link"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(((TextView) first.findViewById(ViewIds.shareMessage)).getText().toString().contains("Video Downloader"));

        // The call still returns true, but getLatestDialog is the same object, so no second dialog
        // was built.
        assertTrue(ShareDialog.showDialog(activity, "Video Downloader", "link"));
        assertSame(first, ShadowDialog.getLatestDialog());

        // The later button closes the dialog; idling the main looper lets the dismissal finish
        // before isShowing is read.
        first.findViewById(ViewIds.shareLaterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        ShareDialog.showDialog(activity, "Video Downloader", "link");
        // getShownDialogs counts every dialog shown during the test, so 2 means exactly one new
        // dialog after the close.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void showsAgainAfterRecreate() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ShareDialog.showDialog(controller.get(), "Video Downloader", "link");
        // recreate destroys the activity that owns the still-open dialog and builds a new instance
        // for controller.get to return.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog.showDialog(controller.get(), "Video Downloader", "link");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Ends with the second activity destroyed and the looper drained, so its dialog is torn
        // down before the test returns.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
