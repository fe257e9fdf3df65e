package app.dialogs2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.ids.ResourceIds;
import videoplayer.videodownloader.downloader.activity.FeedbackActivity;

/** The dialog that thanks the user for the feedback just sent; and the one that asks for feedback on a page whose media could not be read. */
public class FeedbackDialog {

    public void show(Context context) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(ResourceIds.feedbackThanksTitle)
                    .setMessage(ResourceIds.feedbackThanksMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells why the page gave no media and offers the feedback screen. */
    public void promptFeedback(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ResourceIds.browser_send_feedback, (dialog, which) -> activity.startActivity(new Intent(activity, FeedbackActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
