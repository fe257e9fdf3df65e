/*
 * Decides whether to show a rating dialog and shows it, keeping its counters in AppSettings.
 * showRatingDialog applies the shouldShowRating gate unless force is set. It then builds the
 * dialog, attaches a listener, raises a lifetime counter (volume) and a per-period counter
 * (scrollSpeed, with the period kept in region), and sets the session flag and
 * DownloaderApp.isAdBlocked. An accept sets the logged-in flag, which makes shouldShowRating
 * refuse every later prompt. A rate callback opens FeedbackActivity.
 */
package app.ranking;

import app.download.util.AppSettings;
import app.download.util.LinkLauncher;
import app.ids.CipherStrings;
import app.util2.AppConfig;
import app.util2.EventReporter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.rating.RatingDialog;
import app.rating.listener.RatingListener;

import videoplayer.videodownloader.downloader.activity.FeedbackActivity;
import videoplayer.videodownloader.downloader.activity.SettingsActivity;
import videoplayer.videodownloader.downloader.ads.MyAppOpenManager;
import videoplayer.videodownloader.downloader.app.DownloaderApp;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

/**
 * Shows a rating dialog based on app state.
 */
public class RatingPrompt {
    /**
     * Set once a dialog has been shown. Because it is static, it stops further unforced prompts
     * for as long as the class stays loaded in this process.
     */
    public static boolean shownThisSession = false;

    public static boolean showRatingDialog(final Activity activity, boolean force) {
        if (!force) {
            if (!shouldShowRating(activity)) {
                return false;
            }
        }

        RatingDialog dialog;
        // On the default build the dialog gets no link. Otherwise the link is the decrypted prefix
        // joined to this app's package name.
        if (LinkLauncher.isDefaultBuild(activity)) {
            dialog = new RatingDialog(activity, false, false);
        } else {
            dialog = new RatingDialog(activity, true, false);
            dialog.setLink(CipherStrings.decrypt("", "") + activity.getPackageName(), RatingDialog.LINK_MODE, 0, 0);
        }

        dialog.show(activity, new RatingListener() {
            @Override
            public void onCancel() {
                // Cancelling clears the ad block that is set after show.
                DownloaderApp.isAdBlocked = false;
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onAccept(int rating) {
                // Saving this flag makes shouldShowRating return false from now on.
                AppSettings.getInstance(activity).setLoggedIn(true);
                AppSettings.getInstance(activity).save(activity);
                if (activity instanceof SettingsActivity) {
                    ((SettingsActivity) activity).onRated();
                }
                MyAppOpenManager.showSpecialAd = true;
                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }

            @Override
            public void onRate(int rating) {
                // The feedback screen is opened with request code 109 for every rating. The events
                // that follow differ only for ratings 1 to 4.
                activity.startActivityForResult(new Intent(activity, FeedbackActivity.class), 109);
                if (rating == 4) {
                    EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                } else if (rating == 3) {
                    EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                } else if (rating == 2) {
                    EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                } else if (rating == 1) {
                    EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onFeedback(String source, String type, String token) {
            }
        });

        // This lifetime count caps unforced prompts: once it reaches 4, shouldShowRating returns
        // false.
        AppSettings.getInstance(activity).setVolume(AppSettings.getInstance(activity).getVolume() + 1);
        String lastRegion = AppSettings.getInstance(activity).getRegion();
        // The current time is formatted with the decrypted pattern and compared with the stored
        // region. A different value starts a new period with a counter of 1. An equal value adds
        // 1, so a second show with the same value gives 2, and unforced prompts stop until the
        // formatted value changes.
        String today = new SimpleDateFormat(CipherStrings.decrypt("", ""), Locale.getDefault()).format(Long.valueOf(System.currentTimeMillis()));
        if (!today.equals(lastRegion)) {
            AppSettings.getInstance(activity).setScrollSpeed(1);
            AppSettings.getInstance(activity).setRegion(today);
        } else {
            AppSettings.getInstance(activity).setScrollSpeed(AppSettings.getInstance(activity).getScrollSpeed() + 1);
        }
        // One save persists both counters and the region together.
        AppSettings.getInstance(activity).save(activity);

        // Set only after the counters are saved. The ad block is lifted again in onCancel.
        shownThisSession = true;
        DownloaderApp.isAdBlocked = true;
        // This extra event is sent only for unforced prompts during a first launch.
        if (SplashActivity.firstLaunch && !force) {
            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        return true;
    }

    /**
     * Checks run in this order: session flag, launch time, logged-in flag, lifetime count, then
     * the per-period count.
     */
    public static boolean shouldShowRating(Activity activity) {
        if (shownThisSession) {
            return false;
        }
        // A last launch time of 0 always blocks the prompt.
        if (AppConfig.getInstance(activity).getLastLaunchTime() == 0) {
            return false;
        }
        if (AppSettings.getInstance(activity).isLoggedIn()) {
            return false;
        }
        if (AppSettings.getInstance(activity).getVolume() >= 4) {
            return false;
        }
        // The same-period check applies only after two shows in a period, and an empty stored
        // region skips it.
        if (AppSettings.getInstance(activity).getScrollSpeed() >= 2) {
            String today = new SimpleDateFormat(CipherStrings.decrypt("", ""), Locale.getDefault()).format(Long.valueOf(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getRegion())) {
                if (AppSettings.getInstance(activity).getRegion().equals(today)) {
                    return false;
                }
            }
        }
        return true;
    }
}
