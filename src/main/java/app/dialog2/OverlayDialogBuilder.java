/*
 * AlertDialog builder that always uses the platform ThemeOverlay style.
 */
package app.dialog2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class OverlayDialogBuilder extends AlertDialog.Builder {
    public OverlayDialogBuilder(Context context) {
        super(context, android.R.style.ThemeOverlay);
    }
}
