package app.dialogs2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ids.ResourceIds;

/** The dialog that thanks the user for the feedback just sent. */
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
}
