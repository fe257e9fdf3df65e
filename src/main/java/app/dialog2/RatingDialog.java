/*
 * Shows a rating dialog whose message names the app, with two buttons that both only close it.
 * Unlike RatePromptDialog it has no gate of its own, but it raises and saves the same stored
 * counter and sets RatingPrompt.shownThisSession. If showing throws, the error is printed, the
 * counter is left as it was, and false is returned.
 */
package app.dialog2;

import app.download.util.AppSettings;
import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ranking.RatingPrompt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class RatingDialog {

    public static boolean showRatingDialog(final Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        final AlertDialog dialog = new OverlayDialogBuilder(activity).create();

        final View parentView = LayoutInflater.from(activity).inflate(LayoutIds.ratingLayout, null);
        dialog.setView(parentView);

        TextView message = parentView.findViewById(ViewIds.ratingMessage);
        message.setText(activity.getString(ResourceIds.formatMessage, activity.getString(ResourceIds.appName)));

        View negativeView = parentView.findViewById(ViewIds.ratingNegative);
        negativeView.setOnClickListener(v -> onNegativeClick(dialog, v));

        View positiveView = parentView.findViewById(ViewIds.ratingPositive);
        positiveView.setOnClickListener(v -> onPositiveClick(dialog, v));

        try {
            dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
            dialog.show();

            AppSettings.getInstance(activity).setFontSize(AppSettings.getInstance(activity).getFontSize() + 1);
            AppSettings.getInstance(activity).save(activity);

            RatingPrompt.shownThisSession = true;

            // Reached only when show() and the counter update have both completed without
            // throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void onNegativeClick(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    private static void onPositiveClick(AlertDialog dialog, View view) {
        dialog.cancel();
    }
}
