/*
 * Abstract callback base whose subclasses receive a Context and a ClipItem through onClipChanged.
 */
package app.clipboard;

import android.content.Context;

public abstract class ClipHandler {
    public abstract void onClipChanged(Context context, ClipItem item);
}
