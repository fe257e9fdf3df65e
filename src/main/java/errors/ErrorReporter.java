package errors;

/** The app's error log under another name: the same as {@link app.logging.ErrorLogger}. */
public class ErrorReporter extends app.logging.ErrorLogger {
}
