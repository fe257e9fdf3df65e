/*
 * Walks RatingPrompt through two dialog rounds on one AppCompatActivity. The test first sets a
 * last launch time of now, a logged-in flag of false, a volume of 0 and a cleared static
 * shownThisSession flag, and with these shouldShowRating returns true. After three stars the
 * feedback screen is started for a result and the prompt is no longer due. After five stars
 * isLoggedIn turns true, MyAppOpenManager.showSpecialAd is set, and the prompt stays off even with
 * shownThisSession cleared again.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.download.util.AppSettings;
import app.util2.AppConfig;
import videoplayer.videodownloader.downloader.activity.FeedbackActivity;
import videoplayer.videodownloader.downloader.ads.MyAppOpenManager;

/** The five-star dialog: fewer stars ask for feedback, five stars end the asking and thank on return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RatingPromptTest {
    /**
     * Takes the latest dialog and treats the child at index 1 of its content view as the
     * RatingBar. It then sets the stars, presses the positive button and idles the main looper so
     * work posted by the click runs before the assertions.
     */
    private static void rate(int stars) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        RatingBar bar = (RatingBar) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        bar.setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fewStarsAskForFeedbackFiveStarsStopTheAsking() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppConfig.getInstance(activity).setLastLaunchTime(System.currentTimeMillis());
        AppSettings settings = AppSettings.getInstance(activity);
        settings.setLoggedIn(false);
        settings.setVolume(0);
        // shownThisSession is static and outlives a single test, so it is cleared before the first
        // check.
        RatingPrompt.shownThisSession = false;
        assertTrue(RatingPrompt.shouldShowRating(activity));

        assertTrue(RatingPrompt.showRatingDialog(activity, false));
        rate(3);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(RatingPrompt.shouldShowRating(activity));

        // The second argument differs from the first round; its return value is not checked.
        RatingPrompt.showRatingDialog(activity, true);
        rate(5);
        assertTrue(settings.isLoggedIn());
        assertTrue(MyAppOpenManager.showSpecialAd);
        // Clearing the session flag again isolates the five-star effect: shouldShowRating stays
        // false without the flag's help.
        RatingPrompt.shownThisSession = false;
        assertFalse(RatingPrompt.shouldShowRating(activity));
    }
}
