/*
 * Shows a one-time prompt asking for a rating, with rate, feedback and later buttons.
 * shouldShowPrompt gates it on a stored counter, the login state and a recorded last launch time.
 * After the prompt is shown, the counter is raised and saved so the gate closes. While the prompt
 * is up, DownloaderApp.isAdBlocked is true; the dismiss listener clears it, except after the rate
 * button, which removes that listener first. Showing also sets RatingPrompt.shownThisSession and
 * reports events through EventReporter.
 */
package app.dialog2;

import app.ids.ResourceIds;

import app.download.util.AppSettings;
import app.ids.ColorIds;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.ranking.RatingPrompt;
import app.util2.AppConfig;
import app.util2.EventReporter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import videoplayer.videodownloader.downloader.activity.FeedbackActivity;
import videoplayer.videodownloader.downloader.app.DownloaderApp;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class RatePromptDialog {

    // Show rating dialog.
    public static boolean show(final Activity activity) {
        // A finishing or destroyed activity cannot host a dialog window, so nothing is shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        if (!shouldShowPrompt(activity)) {
            return false;
        }

        final AlertDialog dialog = new OverlayDialogBuilder(activity).create();

        final View parentView = LayoutInflater.from(activity).inflate(LayoutIds.ratePromptLayout, null);

        TextView titleText = parentView.findViewById(ViewIds.rateTitle);
        titleText.setText(activity.getString(ResourceIds.ratePromptText));

        dialog.setView(parentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(parentView, (v, insets) -> applyInsets(parentView, v, insets));
        }

        parentView.findViewById(ViewIds.rateButton).setOnClickListener(v -> onRateClicked(activity, dialog, v));
        parentView.findViewById(ViewIds.feedbackButton).setOnClickListener(v -> onFeedbackClicked(activity, dialog, v));
        parentView.findViewById(ViewIds.laterButton).setOnClickListener(v -> onLaterClicked(dialog, v));

        dialog.setOnDismissListener(dialog1 -> onDismissed(dialog1));

        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
        dialog.show();

        // Raises the value read by getFontSize by one and saves it. shouldShowPrompt rejects any
        // value of 1 or more, so starting from 0, a single showing closes the gate.
        AppSettings.getInstance(activity).setFontSize(AppSettings.getInstance(activity).getFontSize() + 1);
        AppSettings.getInstance(activity).save(activity);

        RatingPrompt.shownThisSession = true;
        DownloaderApp.isAdBlocked = true;
        // The first of these events is reported only when SplashActivity.firstLaunch is set; the
        // second is always reported.
        if (SplashActivity.firstLaunch) {
            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        return true;
    }

    private static WindowInsetsCompat applyInsets(View parentView, View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        androidx.core.graphics.Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
        lp.setMargins(0, paddingInsets.top, 0, bottomInsets.bottom);

        return WindowInsetsCompat.CONSUMED;
    }

    // Whether we should show the rating dialog based on user history.
    public static boolean shouldShowPrompt(Activity activity) {
        // All three checks must pass: counter 0, not logged in, and a non-zero last launch time.
        // For example, counter 0 and logged out but with a last launch time of 0 still returns
        // false.
        if (AppSettings.getInstance(activity).getFontSize() >= 1) return false;
        if (AppSettings.getInstance(activity).isLoggedIn()) return false;
        if (AppConfig.getInstance(activity).getLastLaunchTime() == 0) return false;

        return true;
    }

    private static void onRateClicked(Activity activity, AlertDialog dialog, View view) {
        RatingPrompt.showRatingDialog(activity, true);
        // Removing the listener before cancel keeps onDismissed from running, so isAdBlocked stays
        // true after this button.
        dialog.setOnDismissListener(null);
        dialog.cancel();
        EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    private static void onFeedbackClicked(Activity activity, AlertDialog dialog, View view) {
        Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
        // 109 is the request code by which the activity's result callback can recognise the
        // feedback result.
        activity.startActivityForResult(feedbackIntent, 109);
        // Cancelling runs the dismiss listener, which clears isAdBlocked.
        dialog.cancel();
        EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    private static void onLaterClicked(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    private static void onDismissed(DialogInterface dialogInterface) {
        DownloaderApp.isAdBlocked = false;
    }
}
