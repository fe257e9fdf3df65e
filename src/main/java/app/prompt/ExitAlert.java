/*
 * Asks the user to confirm leaving, with the given name formatted into the message, and finishes
 * the calling Activity when the user confirms or cancels the alert.
 */
package app.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;


import app.ids.ResourceIds;

import app.util2.DialogUtils;

public class ExitAlert {
    /**
     * Returns true once the built alert has been handed to DialogUtils.createDialog without an
     * exception, and false if building or that call throws. A context that is not an Activity
     * still gets the alert, but nothing is finished.
     */
    public boolean showExitDialog(Context context, String name) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(ResourceIds.exitTitle));
            builder.setMessage(context.getString(ResourceIds.exitMessage, name));

            builder.setPositiveButton(ResourceIds.positiveButtonRes, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int index) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            DialogUtils.createDialog(context, builder);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
