package app.db;

import android.content.Context;

import app.util2.EventReporter;

/** The event reports of the file lists, under another name: they go to {@link EventReporter}. */
public class ErrorReporter {
    public static void reportMessage(Context context, String event, String value) {
        EventReporter.reportDirect(context, event, value);
    }

    public static void reportError(Context context, String event) {
        EventReporter.reportDirect(context, event, "");
    }
}
