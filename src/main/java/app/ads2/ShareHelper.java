/*
 * Builds a send intent with the given text and an optional subject, then starts it through a
 * chooser whose title comes from a string resource.
 */
package app.ads2;

import app.ids.CipherStrings;
import app.ids.ResourceIds;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareText(final String text, String subject) {
        // Null text, or text that StringUtils.isEmptyOrNullPrefix accepts, returns without
        // starting anything.
        if (text == null || StringUtils.isEmptyOrNullPrefix(text)) {
            return;
        }
        final Intent sendIntent = new Intent(CipherStrings.decrypt("", ""));
        sendIntent.setType(CipherStrings.decrypt("", ""));
        if (subject != null) {
            sendIntent.putExtra(CipherStrings.decrypt("", ""), subject);
        }
        sendIntent.putExtra(CipherStrings.decrypt("", ""), text);
        // Exceptions from starting the chooser are printed and swallowed, so the caller gets no
        // signal.
        try {
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(ResourceIds.textChooseTitle)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
