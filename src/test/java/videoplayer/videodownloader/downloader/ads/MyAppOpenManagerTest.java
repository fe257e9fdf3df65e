/*
 * Calls MyAppOpenManager.onStart three times with one resumed activity and checks which prompt
 * each return to the foreground brings up. The choice follows static flags set before each call.
 * The statics of AppOpenManager and DownloaderApp are reset first, because they outlive a single
 * test in the same process.
 */
package videoplayer.videodownloader.downloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.dialog.AdWaitDialogManager;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import videoplayer.videodownloader.downloader.app.DownloaderApp;

/** Back in the foreground: the notice after feedback, the thanks-for-rating dialog, else the ad wait (no fill). */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloaderApp.class)
public class MyAppOpenManagerTest {
    @Test
    public void returnToForegroundShowsNoticeThenRatingThenWaitsForAnAd() {
        AppOpenManager.enabled = true;
        AppOpenManager.openedFromLink = AppOpenManager.fromExternal = AppOpenManager.skipNextShow = AppOpenManager.skipNextAd = false;
        DownloaderApp.isAdBlocked = false;
        // The manager gets the running DownloaderApp, which is the application the config names.
        MyAppOpenManager manager = new MyAppOpenManager((DownloaderApp) RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // showNativeAdOnResume sends onStart to the notice, and onStart clears it, so the notice
        // shows only once.
        MyAppOpenManager.showNativeAdOnResume = true;
        manager.onStart(ProcessLifecycleOwner.get());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(ResourceIds.noticeTitle), ((TextView) notice.findViewById(ViewIds.titleView)).getText().toString());
        assertFalse(MyAppOpenManager.showNativeAdOnResume);
        // Cancelling frees the screen so the next onStart can show its own dialog.
        notice.cancel();

        // With the notice flag already cleared, showSpecialAd picks the rating dialog, recognized
        // by its ratingPositive view.
        MyAppOpenManager.showSpecialAd = true;
        manager.onStart(ProcessLifecycleOwner.get());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotSame(notice, rating);
        assertTrue(rating.findViewById(ViewIds.ratingPositive) != null);
        rating.dismiss();

        // With no flag set, onStart falls through to waiting for an ad.
        manager.onStart(ProcessLifecycleOwner.get());
        assertTrue(AdWaitDialogManager.INSTANCE.isDialogShown());
        // One second of looper time is enough for the wait dialog to close when no ad arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AdWaitDialogManager.INSTANCE.isDialogShown());
    }
}
