/*
 * Gives the ad code one log tag and one error path. log and logError write to Logcat. logException
 * also passes the throwable to the handler set with ErrorHandler.setOnError. loadAd starts the
 * AppLovin SDK and runs the given callback once initialization completes.
 */
package adsdk;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * The ad layer's log and its start: lines go to Logcat under "ad_log"; exceptions of the ad code go
 * to the error handler the splash sets; {@link #loadAd} initializes the ad SDK and then calls back.
 */
public class AdLog {
    public static final AdLog INSTANCE = new AdLog();
    private static final String TAG = "ad_log";
    private final ErrorHandler errorHandler = new ErrorHandler();

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void loadAd(Context context, Object clientConfig, Supplier<?> onInitialized) {
        AppLovinSdkInitializationConfiguration cfg =
                AppLovinSdkInitializationConfiguration.builder("", context).build();
        AppLovinSdk.getInstance(context).initialize(cfg, configuration -> {
            if (onInitialized != null) {
                // The supplier's result is not used; it serves only as a completion callback.
                onInitialized.get();
            }
        });
    }

    public static void log(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void logError(MaxError error, Context context, String message) {
        // The line is the given text followed by the error's code and message.
        log(context, message + " errorCode:" + error.getCode() + " -> " + error.getMessage());
    }

    public static void logException(Context context, Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        // With no handler set, the exception is only logged.
        INSTANCE.errorHandler.report(context, e);
    }

    public static class ErrorHandler {
        /**
         * report ignores its return value.
         */
        private BiFunction<Context, Throwable, ?> onError;

        public void setOnError(BiFunction<Context, Throwable, ?> onError) {
            this.onError = onError;
        }

        void report(Context context, Throwable e) {
            if (onError != null) {
                onError.apply(context, e);
            }
        }
    }
}
