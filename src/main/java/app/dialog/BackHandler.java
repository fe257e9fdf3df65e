package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ids.ResourceIds;

/** Asks before a step that leaves the screen (e.g. signing in on the site's page); the action runs on yes. */
public class BackHandler {

    public interface Callback {
        void onAction();
    }

    public AlertDialog show(Context context, String message, Callback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ResourceIds.sign_in, (dialog, which) -> callback.onAction())
                .setNegativeButton(ResourceIds.cancel, null)
                .show();
    }
}
