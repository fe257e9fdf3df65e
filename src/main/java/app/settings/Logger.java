/*
 * Thin wrapper over android.util.Log. It builds each tag from a fixed prefix plus a simple class
 * name and formats each message with RecordKeys.formatMessage. Every public method funnels into
 * logWithLevelAndThrowable, where levels below WARN are dropped unless isLoggingEnabled is set.
 */
package app.settings;

import android.util.Log;

import app.ids.CipherStrings;

public class Logger {
    private static final String tagPrefix = CipherStrings.readEncryptedString("","");
    /**
     * Public mutable switch, off by default, so DEBUG, INFO and VERBOSE output stays silent until
     * something sets it true.
     */
    public static boolean isLoggingEnabled = false;
    public static void logDebug(Object tag, String format, Object... args) {
        logWithLevel(Log.DEBUG, tag, format, args);
    }
    public static void logError(Object tag, String format, Object... args) {
        logWithLevel(Log.ERROR, tag, format, args);
    }
    public static void logErrorWithThrowable(Object tag, Throwable throwable, String format, Object... args) {
        logWithLevelAndThrowable(Log.ERROR, tag, throwable, format, args);
    }
    private static String buildTag(Object tag) {
        // A Class tag is used as is, and any other object contributes its runtime class; a null
        // tag throws NullPointerException here.
        Class<?> clazz = (tag instanceof Class) ? (Class<?>) tag : tag.getClass();
        return tagPrefix + clazz.getSimpleName();
    }
    public static void logInfo(Object tag,String format, Object... args) {
        logWithLevel(Log.INFO, tag, format, args);
    }
    private static void logWithLevel(int priority, Object tag, String format, Object... args) {
        logWithLevelAndThrowable(priority, tag, null, format, args);
    }
    private static void logWithLevelAndThrowable(int priority, Object tag, Throwable throwable, String format, Object... args) {
        // Android levels rise from VERBOSE 2 to ERROR 6. For example, DEBUG 3 is below WARN 5 and
        // is dropped while logging is off, but WARN and ERROR always pass.
        if (priority < Log.WARN && !isLoggingEnabled) {
            return;
        }
        Log.println(priority, buildTag(tag), RecordKeys.formatMessage(format, args));
        // The throwable is printed with printStackTrace rather than through Log, and only after
        // the message line.
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
    public static void logVerbose(Object tag, String format, Object... args) {
        logWithLevel(Log.VERBOSE, tag, format, args);
    }
    public static void logWarning(Object tag,String format, Object... args) {
        logWithLevel(Log.WARN, tag, format, args);
    }
}
