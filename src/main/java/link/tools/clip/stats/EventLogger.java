package link.tools.clip.stats;

import android.content.Context;

import app.util2.EventReporter;

/** The app's event reports under another name: they go to {@link EventReporter}. */
public class EventLogger {
    public static void log(Context context, String event, String value) {
        EventReporter.reportDirect(context, event, value);
    }
}
