/*
 * Sends each message or caught exception to Logcat under one tag and to Firebase Crashlytics.
 * report does the same as logException, and no method reads its context argument. One instance is
 * shared through getInstance.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's error log: messages and caught exceptions go to Logcat and to crash reporting
 * (Firebase Crashlytics).
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";
    private static ErrorLogger instance;

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public void logError(Context context, String message) {
        // String.valueOf turns a null message into "null" for Logcat, while Crashlytics gets the
        // message unchanged.
        Log.e(TAG, String.valueOf(message));
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void logException(Context context, Throwable e) {
        Log.e(TAG, "caught", e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public void report(Context context, Throwable e) {
        // Identical to logException; both are kept so callers can use either name.
        logException(context, e);
    }
}
