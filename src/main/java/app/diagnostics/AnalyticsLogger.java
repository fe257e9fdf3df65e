/*
 * Forwards app events to Firebase Analytics after copying their parameters into a fresh Bundle.
 * Only String, Integer, Long, Float, Double and Boolean values are kept, names are cut to 40
 * characters and string values to 100. A preference read once and cached in enabledState gates
 * every event. logEvent and both logParam variants all end in the synchronized logEventAndRecord,
 * which can also call UsageTracker.reportThrottled after a send that did not throw.
 */
package app.diagnostics;

import app.config.PrefsStore;
import app.ids.CipherStrings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    /**
     * -1 means the preference has not been read yet; after the first read it holds the stored int,
     * and only 1 enables logging. Nothing in this class resets it, so a later change to the
     * preference is not seen while the process lives.
     */
    private static int enabledState = -1;
    
    private static boolean isLoggingEnabled(Context context) {
        if (enabledState == -1) {
            String key = CipherStrings.decrypt("", "");
            // The default of 1 keeps logging on when the preference was never written.
            enabledState = PrefsStore.getIntWithDefault(context, key, 1);
        }
        return enabledState == 1;
    }
    
    public static void logEvent(Context context, String eventName, Bundle params) {
        logEventAndRecord(context, eventName, params, true);
    }
    
    /**
     * Being static synchronized, this locks on the class, which also serialises the lazy first
     * read of enabledState in isLoggingEnabled.
     */
    public static synchronized void logEventAndRecord(Context context, String eventName, Bundle params, boolean shouldRecord) {
        if (context == null) {
            return;
        }
        
        if (!isLoggingEnabled(context)) {
            return;
        }
        
        try {
            Bundle firebaseParams = new Bundle();
            if (params != null) {
                // Values of any other type, such as arrays or nested Bundles, are dropped without
                // notice.
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value instanceof String) {
                        // Two long keys that share their first 40 characters collapse into one
                        // entry, and the one iterated later wins.
                        firebaseParams.putString(truncateKey(key), truncateValue((String) value));
                    } else if (value instanceof Integer) {
                        firebaseParams.putInt(truncateKey(key), (Integer) value);
                    } else if (value instanceof Long) {
                        firebaseParams.putLong(truncateKey(key), (Long) value);
                    } else if (value instanceof Float) {
                        firebaseParams.putFloat(truncateKey(key), (Float) value);
                    } else if (value instanceof Double) {
                        firebaseParams.putDouble(truncateKey(key), (Double) value);
                    } else if (value instanceof Boolean) {
                        firebaseParams.putBoolean(truncateKey(key), (Boolean) value);
                    }
                }
            }
            
            // The event name is cut the same way, so a 55-character name is sent as its first 40
            // characters.
            FirebaseAnalytics.getInstance(context).logEvent(truncateKey(eventName), firebaseParams);
            
            if (shouldRecord) {
                UsageTracker.reportThrottled(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public static void logParam(Context context, String eventName, String key, String value) {
        logParamWithSummary(context, eventName, key, value, false);
    }
    
    /**
     * A null or empty key sends the event with no parameters. Otherwise a one-entry Bundle is
     * sent. With includeSummary a second event follows, carrying the key and value, each cut to
     * 100 characters, under names from CipherStrings.
     */
    public static void logParamWithSummary(Context context, String eventName, String key, String value, boolean includeSummary) {
        if (TextUtils.isEmpty(key)) {
            logEvent(context, eventName, null);
            if (includeSummary) {
                logEvent(context, CipherStrings.decrypt("", ""), null);
            }
        } else {
            Bundle params = new Bundle();
            params.putString(key, value);
            logEvent(context, eventName, params);
            
            if (includeSummary) {
                Bundle summaryParams = new Bundle();
                summaryParams.putString(CipherStrings.decrypt("", ""), truncateValue(key));
                summaryParams.putString(CipherStrings.decrypt("", ""), truncateValue(value));
                logEvent(context, CipherStrings.decrypt("", ""), summaryParams);
            }
        }
    }
    
    private static String truncateKey(String key) {
        if (key == null) {
            return null;
        }
        int maxLength = 40;
        return key.substring(0, Math.min(maxLength, key.length()));
    }
    
    private static String truncateValue(String value) {
        if (value == null) {
            return null;
        }
        int maxLength = 100;
        return value.substring(0, Math.min(maxLength, value.length()));
    }
}
