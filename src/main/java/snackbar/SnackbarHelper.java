package snackbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** A snackbar in a given colour at the bottom of the activity's screen, with an action that closes it. */
public class SnackbarHelper {

    public static Snackbar show(Context context, String message, int color, String action) {
        if (!(context instanceof Activity)) {
            return null;
        }
        View root = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        snackbar.setAction(action, v -> snackbar.dismiss());
        snackbar.show();
        return snackbar;
    }
}
