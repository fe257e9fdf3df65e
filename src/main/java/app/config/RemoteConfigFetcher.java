/*
 * Wraps Firebase Remote Config in a lazily created singleton, and constructing that singleton
 * immediately starts a fetch. fetch throttles requests with the static lastFetchTime and
 * fetchIntervalMs, blocks overlapping requests with the fetching field, and reports each outcome
 * through FetchCallback. getString reads the currently activated values synchronously and does not
 * wait for a fetch, so it returns whatever Remote Config holds at that moment or the caller's
 * default.
 */
package app.config;

import app.diagnostics.DebugFlags;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * Singleton wrapper around Firebase Remote Config that throttles fetch calls
 * to at most once per {@link #fetchIntervalMs} milliseconds.
 */
public class RemoteConfigFetcher {
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigFetcher instance;
    /**
     * -1 means no successful fetch yet. The current time minus -1 always exceeds the interval, so
     * the first fetch proceeds.
     */
    private static long lastFetchTime;
    private static long fetchIntervalMs;
    /**
     * True while a request is outstanding; cleared by either listener or by the catch block.
     */
    private boolean fetching;

    static {
        lastFetchTime = -1;
        // 12 hours
        RemoteConfigFetcher.fetchIntervalMs = 43200000L;
    }

    /**
     * Only the callback passed on the first getInstance call is used. Later callers' callbacks are
     * ignored because the instance already exists.
     */
    private RemoteConfigFetcher(FetchCallback callback) {
        this.fetching = false;
        this.fetch(callback);
    }

    /**
     * Returns the singleton instance, creating it on first call.
     *
     * @param callback fetch result callback passed to the constructor
     */
    public static synchronized RemoteConfigFetcher getInstance(FetchCallback callback) {
        if (RemoteConfigFetcher.instance == null) {
            RemoteConfigFetcher.instance = new RemoteConfigFetcher(callback);
        }

        return RemoteConfigFetcher.instance;
    }

    /**
     * Retrieves the string value for {@code key}, returning {@code defaultValue} if not found.
     */
    public String getString(String key, String defaultValue) {
        try {
            // Obtains the Firebase instance lazily in case fetch never assigned it.
            if (this.remoteConfig == null) {
                this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
            }

            if (!TextUtils.isEmpty(key)) {
                FirebaseRemoteConfigValue value = this.remoteConfig.getValue(key);
                if (value != null) {
                    String asString = value.asString();
                    // An empty value is treated as absent, so the caller's default wins.
                    if (asString != null && !asString.isEmpty()) {
                        defaultValue = asString;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Triggers a Firebase Remote Config fetch if the throttle interval has elapsed.
     *
     * @param callback invoked with {@code true} on successful fetch, {@code false} if skipped
     *                 or failed
     */
    public synchronized void fetch(FetchCallback callback) {
        try {
            // For example, a fetch that succeeded at T and a call at T+1h gives 3,600,000 ≤
            // 43,200,000, so the fetch is skipped with false. A call at T+13h proceeds.
            if (System.currentTimeMillis() - lastFetchTime <= RemoteConfigFetcher.fetchIntervalMs) {
                if (callback != null) {
                    callback.onResult(false);
                }

                return;
            }

            // lastFetchTime is reset before the request, so a failed fetch leaves the throttle
            // open and the next call can retry at once.
            RemoteConfigFetcher.lastFetchTime = -1;
            // Stops a second concurrent request and reports it as not fetched.
            if (this.fetching) {
                if (callback != null) {
                    callback.onResult(false);
                }

                return;
            }

            this.fetching = true;
            OnSuccessListener<Boolean> onSuccess = new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Starts the 12-hour window only on success.
                    RemoteConfigFetcher.lastFetchTime = System.currentTimeMillis();
                    if (callback != null) callback.onResult(true);
                    fetching = false;
                }
            };

            OnFailureListener onFailure = new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (callback != null) callback.onResult(false);
                    fetching = false;
                }
            };

            // Firebase's own minimum fetch interval, 5 s with debug flags and 3600 s otherwise,
            // applies on top of this class's 12-hour throttle.
            FirebaseRemoteConfigSettings settings = DebugFlags.enabled ?
                    new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(5L).setFetchTimeoutInSeconds(60L).build() :
                    new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).setFetchTimeoutInSeconds(60L).build();

            this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
            // The settings task is not awaited before fetchAndActivate is called.
            this.remoteConfig.setConfigSettingsAsync(settings);
            this.remoteConfig.fetchAndActivate().addOnSuccessListener(onSuccess)
                    .addOnFailureListener(onFailure);
        } catch (Throwable e) {
            // Any failure while starting the request reports false and clears the fetching flag,
            // so a later call can try again.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }

            this.fetching = false;
        }
    }


    /**
     * Callback delivered when a {@link #fetch(FetchCallback)} completes.
     */
    public interface FetchCallback {
        /**
         * Receives true only after a successful fetchAndActivate. It receives false when the fetch
         * is skipped, already running or fails.
         */
        void onResult(boolean success);
    }
}
