/*
 * Contract deciding, per Context and text, whether copying or pasting is allowed and whether text
 * is sensitive.
 */
package app.clipboard;

import android.content.Context;

public interface ClipPolicy {
    boolean canCopy(Context context, String text);
    boolean canPaste(Context context, String text);
    boolean isSensitive(String text);
}
