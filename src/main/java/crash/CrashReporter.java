package crash;

/** The app's error log under another name: the same as {@link app.logging.ErrorLogger}. */
public class CrashReporter extends app.logging.ErrorLogger {
}
