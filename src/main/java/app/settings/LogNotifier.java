/*
 * Emits warning-level log lines through Logger, each built from a per-method format string
 * followed by two shared trailing strings. Most methods then return a fixed value (false, 0 or
 * true), so a caller can log and return in one expression. Because the level is WARN, these lines
 * are printed even when Logger.isLoggingEnabled is false.
 */
package app.settings;

import android.app.Notification;

import app.ids.CipherStrings;

public class LogNotifier {
    /**
     * Both trailers are read once at class load and appended, in this order, to every format in
     * logTagged.
     */
    private static final String messageSuffix = CipherStrings.readEncryptedString("","");
    private static final String messageTrailer = CipherStrings.readEncryptedString("","");
    public static void logNotification(int notificationId,Notification notification){

        logTagged(CipherStrings.readEncryptedString("",""),notificationId, notification);
    }
    public static void logVoid(){

        logTagged(CipherStrings.readEncryptedString("",""));
    }
    public static boolean logPairReturnFalse(String firstTag,String secondTag,boolean enabled){

        logTagged(CipherStrings.readEncryptedString("",""),firstTag,secondTag, enabled);
        return false;
    }
    public static boolean logStateReturnFalse(int resState){

        logTagged(CipherStrings.readEncryptedString("",""),resState);
        return false;
    }
    public static long logIntReturnZero(int resState){

        logTagged(CipherStrings.readEncryptedString("",""),resState);
        return 0;
    }
    public static boolean logIntReturnFalse(int resState){

        logTagged(CipherStrings.readEncryptedString("",""),resState);
        return false;
    }
    public static byte logIntReturnByte(int resState){

        logTagged(CipherStrings.readEncryptedString("",""),resState);
        return 0;
    }
    public static long logIntReturnLong(int resState){

        logTagged(CipherStrings.readEncryptedString("",""),resState);
        return 0;
    }
    /**
     * The class itself is passed as the tag, so every line carries the same tag built from
     * LogNotifier's simple name; the args fill the combined format.
     */
    private static void logTagged(String formatFlags, Object... args) {
        Logger.logWarning(LogNotifier.class,formatFlags+messageSuffix+messageTrailer, args);
    }
    public static boolean logReturnTrue() {
        logTagged(CipherStrings.readEncryptedString("",""));
        return true;
    }
    public static void logFlag(boolean enabled){

        logTagged(CipherStrings.readEncryptedString("",""), enabled);
    }
}
