package utils;

/** The app's event reports under another name: the same as {@link app.util2.EventReporter}. */
public class Analytics extends app.util2.EventReporter {
}
