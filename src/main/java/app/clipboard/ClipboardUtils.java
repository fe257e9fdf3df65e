/*
 * Static helpers that write, clear and read the system clipboard through a ClipboardManager looked
 * up from the given Context, using a service name produced by CipherStrings.decrypt. Every method
 * catches any exception, prints its stack trace and carries on, so callers never see a failure;
 * the readers report it as an empty string. clearClipboard, getClipboardText, readPrimaryText and
 * getClipLabel are synchronized on the ClipboardUtils class and so run one at a time, while
 * copyText is not synchronized.
 */
package app.clipboard;

import app.ids.CipherStrings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {
    public static void copyText(Context context, String title, String content) {
        // TextUtils.isEmpty is true for a null or zero-length title, so nothing is copied without
        // a title; the content itself may still be empty.
        if (TextUtils.isEmpty(title)) return;
        try {
            ClipboardManager clipboardManager =
                    (ClipboardManager) context
                            .getSystemService(CipherStrings.decrypt("", ""));
            ClipData clip = ClipData.newPlainText(title, content);
            // Replaces the whole primary clip; a null manager throws here and ends up in the catch
            // below.
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void clearClipboard(Context context) {
        try {
            ClipboardManager clipboardManager =
                    (ClipboardManager) context
                            .getSystemService(CipherStrings.decrypt("", ""));
            if (clipboardManager != null) {
                // Clearing is done by setting a new plain-text clip with empty text rather than by
                // removing the clip.
                ClipData clip = ClipData.newPlainText(CipherStrings.decrypt("", ""), "");
                clipboardManager.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static String getClipboardText(Context context) {
        return readPrimaryText(context, null);
    }

    public synchronized static String readPrimaryText(Context context, ClipboardManager cm) {
        String clipboardText = null;
        // The system clipboard is read only when no manager is passed in; otherwise null is returned.
        if (cm == null) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(CipherStrings.decrypt("", ""));
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                // Only the first item is read: no clip or zero items leaves null, and an item
                // without text gives an empty string.
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    CharSequence cs = primaryClip.getItemAt(0).getText();
                    clipboardText = cs == null ? "" : cs.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                clipboardText = "";
            }
        }
        return clipboardText;
    }

    public static synchronized String getClipLabel(Context context) {
        try {
            ClipboardManager manager =
                    (ClipboardManager) context
                            .getSystemService(CipherStrings.decrypt("", ""));
            ClipData primaryClip = manager.getPrimaryClip();
            if (primaryClip != null) {
                CharSequence cs = primaryClip.getDescription().getLabel();
                return cs == null ? "" : cs.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }
}
