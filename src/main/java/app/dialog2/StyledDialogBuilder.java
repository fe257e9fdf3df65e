/*
 * AlertDialog builder fixed to the dialog theme from StyleIds, used by the loading and login
 * dialogs.
 */
package app.dialog2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ids.StyleIds;

public class StyledDialogBuilder extends AlertDialog.Builder {
    public StyledDialogBuilder(Context context) {
        super(context, StyleIds.dialogTheme);
    }
}
