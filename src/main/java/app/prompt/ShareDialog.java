/*
 * Offers a bottom sheet that invites the user to share, and opens a system share chooser with
 * composed text when the user accepts. A static shown flag keeps at most one sheet up.
 * showShareDialog sets it after showing, and each close path (share button, cancel button, cancel
 * and dismiss listeners) clears it. share can also be called directly to skip the sheet. Events
 * are reported when the sheet appears and when the share button is pressed.
 */
package app.prompt;

import app.ids.CipherStrings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ids.ViewIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.download.util.LinkLauncher;

public class ShareDialog {
    private static boolean shown;

    /**
     * Starts from the shareText resource and, in default builds only, appends packageId between
     * two fixed fragments. startShare passes its body as packageId.
     */
    private static String buildShareText(Context context, String appName, String packageId) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(ResourceIds.shareText, ""));

        if (LinkLauncher.isDefaultBuild(context)) {
            sb.append(CipherStrings.decrypt(
                    "",
                    ""
            ));
            sb.append(packageId);
            sb.append(CipherStrings.decrypt(
                    "",
                    ""
            ));
        }

        return sb.toString();
    }

    /**
     * Sets one extra to the subject and another to the text from buildShareText, then wraps the
     * intent in a chooser titled by shareChooserTitle. Any exception, such as one from
     * startActivity, is printed and swallowed, so the caller gets no signal.
     */
    private static void startShare(Context context, String subject, String body) {
        try {
            Intent intent = new Intent(CipherStrings.decrypt(
                    "",
                    ""
            ));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(CipherStrings.decrypt(
                    "",
                    ""
            ));
            intent.putExtra(
                    CipherStrings.decrypt("", ""),
                    subject
            );
            intent.putExtra(
                    CipherStrings.decrypt("", ""),
                    buildShareText(context, subject, body)
            );
            context.startActivity(
                    Intent.createChooser(intent, context.getString(ResourceIds.shareChooserTitle))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void share(Context context, String subject, String body) {
        startShare(context, subject, body);
    }

    /**
     * Returns true both when it shows a new sheet and when one is already up; in the second case
     * nothing new is built. The subject is formatted into the sheet's message.
     */
    public static boolean showShareDialog(final Context context, final String subject, final String body) {
        if (shown) {
            return true;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        View contentView = LayoutInflater.from(context).inflate(LayoutIds.shareLayout, null);
        TextView shareMessage = contentView.findViewById(ViewIds.shareMessage);
        shareMessage.setText(context.getString(ResourceIds.shareDialogMessage, subject));

        if (GeneralUtils.isNightMode(context)) {
            shareMessage.setTextColor(Color.parseColor(CipherStrings.decrypt(
                    "",
                    ""
            )));
        }

        contentView.findViewById(ViewIds.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventReporter.reportSampled(
                        context,
                        CipherStrings.decrypt("", ""),
                        CipherStrings.decrypt("", "")
                );
                share(context, subject, body);
                // cancel() also leads to the cancel and dismiss listeners, which clear shown as
                // well. Clearing it here too means the flag does not wait for them.
                dialog.cancel();
                shown = false;
            }
        });

        contentView.findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                shown = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                shown = false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                shown = false;
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
        EventReporter.reportSampled(
                context,
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", "")
        );

        // Set only after show() and the report return, so an exception from either leaves shown
        // false and a later call can try again.
        shown = true;
        return true;
    }
}
