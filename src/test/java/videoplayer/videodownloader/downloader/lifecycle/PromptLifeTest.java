/*
 * Adds each lifecycle observer to an already resumed activity. The observer is then brought up
 * through create, start and resume at once, so its resume logic runs inside the add call.
 * ShadowDialog's latest dialog shows whether a prompt appeared. activity() resets the statics and
 * AppSettings values that gate prompts. Each test then sets the AppConfig counters, one-shot
 * static flags or ad-showing state its observer checks, and some add a second observer to show the
 * second pass holding back.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.download.util.AppSettings;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ranking.RatingPrompt;
import app.util2.AppConfig;
import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.app.DownloaderApp;

/** The prompts the screens' lifecycle observers show on resume, and when they hold back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromptLifeTest {
    /** A screen, with no prompt shown yet in this session and the user not yet rated. */
    private AppCompatActivity activity() {
        // setup() takes the activity to resumed, which is what makes each observer added later run
        // its resume step on adding.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloaderApp.isAdBlocked = false;
        // shownThisSession is static, so it is cleared here or a prompt from an earlier test would
        // hold back this one.
        RatingPrompt.shownThisSession = false;
        d_2.b = true;
        AppSettings.getInstance(activity).setLoggedIn(false);
        AppSettings.getInstance(activity).setFontSize(0);
        return activity;
    }

    /**
     * Reads the text of a view found inside the dialog. An id not in the dialog's layout yields
     * null and throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsScreenAsksForNotificationsOnlyWhileTheyAreOff() {
        AppCompatActivity activity = activity();
        AppConfig config = AppConfig.getInstance(activity);
        // These counter values are held fixed across both passes, so the notification setting is
        // the only thing that differs between them.
        config.setLastLaunchTime(0);
        config.setOffset(1);
        config.setQuota(0);
        config.setDuration(0);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(true);
        activity.getLifecycle().addObserver(new BatteryPermissionLife(activity, "tip"));
        // While notifications are enabled the observer shows nothing.
        assertEquals(null, ShadowDialog.getLatestDialog());

        shadowOf(notifications).setNotificationsEnabled(false);
        // A fresh observer is added so its resume check runs again, now with notifications off.
        activity.getLifecycle().addObserver(new BatteryPermissionLife(activity, "tip"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(ResourceIds.feedbackMessage), text(prompt, ViewIds.messageView));
        // Showing the prompt advances the offset from 1 to 2.
        assertEquals(2, config.getOffset());
        prompt.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedDownloadAsksForARatingOncePerSession() {
        AppCompatActivity activity = activity();
        AppConfig.getInstance(activity).setLastLaunchTime(System.currentTimeMillis());
        // pendingRate is a one-shot static that the observer consumes on resume.
        RateFileLife.pendingRate = true;
        activity.getLifecycle().addObserver(new RateFileLife(activity));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(ResourceIds.ratePromptText), text(prompt, ViewIds.rateTitle));
        // Showing the rating prompt also sets isAdBlocked, and the later button clears it again.
        assertTrue(DownloaderApp.isAdBlocked);
        prompt.findViewById(ViewIds.laterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DownloaderApp.isAdBlocked);

        RateFileLife.pendingRate = true;
        // A second pending request in the same session shows no new dialog, yet pendingRate is
        // still consumed.
        activity.getLifecycle().addObserver(new RateFileLife(activity));
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertFalse(RateFileLife.pendingRate);
    }

    @Test
    public void browserOffersToShareOnceTheUserRatedEnough() {
        AppCompatActivity activity = activity();
        AppConfig config = AppConfig.getInstance(activity);
        // Level 4, limit 1, ready and not pending are the values under which the browser screen
        // offers to share. pending turns true once the dialog shows.
        config.setLevel(4);
        config.setLimit(1);
        config.setReady(true);
        config.setPending(false);
        trigger.AdTrigger.state = 0;
        // No observer is added here: building MainActivity through setup() is what shows the share
        // dialog.
        ActivityController<MainActivity> browser = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(text(share, ViewIds.shareMessage).contains(activity.getString(ResourceIds.appName)));
        assertTrue(config.isPending());
        share.findViewById(ViewIds.cancelButton).performClick();

        // Pausing and resuming runs the resume path again, but with pending now true no new dialog
        // appears.
        browser.pause().resume();
        assertSame(share, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thanksDialogsWaitForTheFullScreenAdToClose() {
        AppCompatActivity activity = activity();
        ThanksFeedbackLife.showFeedbackOnResume = true;
        activity.getLifecycle().addObserver(new ThanksFeedbackLife(activity));
        // Runs 100 ms of looper time so a show delayed by less than that has happened before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.dismiss();

        // While a full-screen ad is marked as showing, the rating thanks stays back, so the latest
        // dialog is still the earlier one.
        adstate.AdAnalytics.setShowing(true);
        ThanksRateLife.showRateOnResume = true;
        activity.getLifecycle().addObserver(new ThanksRateLife(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(thanks, ShadowDialog.getLatestDialog());
        // Clearing the showing flag alone brings up the held-back dialog, with no further idling
        // before the check.
        adstate.AdAnalytics.setShowing(false);
        Dialog rated = ShadowDialog.getLatestDialog();
        assertNotSame(thanks, rated);
        assertTrue(rated.findViewById(ViewIds.ratingPositive) != null);
    }
}
