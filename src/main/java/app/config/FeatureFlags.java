/*
 * Reads a set of integer flags once from a JSON string and caches them in a lazily created
 * singleton. The JSON comes from PrefsStore.getConfigString, which asks RemoteConfigFetcher. Every
 * flag field starts at -1, meaning "not loaded"; isFlagEnabled triggers loadFromPrefs while
 * primaryFlag is still -1 and afterwards reads only the cached value. setDefault therefore has to
 * run before that first load to change the fallbacks. logEvent does not touch the flags and
 * forwards a Bundle to AnalyticsLogger.
 */
package app.config;

import app.ids.CipherStrings;
import app.diagnostics.AnalyticsLogger;
import app.diagnostics.DebugFlags;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature flags read from a remote-config JSON value via {@link PrefsStore}. Flag values
 * are loaded on first access and cached in the singleton.
 */
public class FeatureFlags {
    /**
     * Created by getInstance; getInstance is synchronized, but the flag fields are read and loaded
     * without locking.
     */
    private static FeatureFlags instance;
    /**
     * Fallback for the first three flags, stored as 1 for true and 0 for false.
     */
    private boolean defaultValue;
    private int primaryFlag;
    private int secondaryFlag;
    private int tertiaryFlag;
    private int retryLimit;
    private int timeoutFlag;

    /**
     * Returns the singleton instance, creating it on first call.
     */
    public static synchronized FeatureFlags getInstance() {
        if (FeatureFlags.instance == null) {
            FeatureFlags.instance = new FeatureFlags();
        }

        return FeatureFlags.instance;
    }

    private FeatureFlags() {
        // -1 is the "not loaded yet" sentinel that isFlagEnabled tests.
        this.primaryFlag = -1;
        this.secondaryFlag = -1;
        this.tertiaryFlag = -1;
        this.retryLimit = -1;
        this.timeoutFlag = -1;
        this.defaultValue = true;
    }

    private void loadFromPrefs(Context baseContext) {
        // For example, true gives 1 and false gives 0.
        int defaultInt = this.defaultValue ? 1 : 0;

        // The fallbacks are assigned first, so an empty string or a JSONException still leaves
        // real values here instead of -1, and isFlagEnabled does not reload on every call.
        this.primaryFlag = defaultInt;
        this.secondaryFlag = defaultInt;
        this.tertiaryFlag = defaultInt;
        this.retryLimit = 1;
        this.timeoutFlag = 1;

        String configName = CipherStrings.decrypt("", "");
        // getConfigString returns the "" default on failure, which skips parsing.
        String jsonString = PrefsStore.getConfigString(baseContext, configName, "");

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                String key0 = CipherStrings.decrypt("", "");
                // optInt keeps the fallback when the key is missing or its value is not numeric.
                this.primaryFlag = json.optInt(key0, this.defaultValue ? 1 : 0);
                String key1 = CipherStrings.decrypt("", "");
                this.secondaryFlag = json.optInt(key1, this.defaultValue ? 1 : 0);
                String key2 = CipherStrings.decrypt("", "");
                this.tertiaryFlag = json.optInt(key2, this.defaultValue ? 1 : 0);
                String key3 = CipherStrings.decrypt("", "");
                // These two fall back to 1 regardless of defaultValue.
                this.retryLimit = json.optInt(key3, 1);
                String key4 = CipherStrings.decrypt("", "");
                this.timeoutFlag = json.optInt(key4, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only affects a load that has not happened yet.
     */
    public void setDefault(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isFlagEnabled(Context baseContext) {
        if (this.primaryFlag == -1) {
            this.loadFromPrefs(baseContext);
        }

        // Only exactly 1 counts as enabled, so 0 and 2 both give false.
        return this.primaryFlag == 1;
    }

    /**
     * Logs a named analytics event with the given payload via {@link AnalyticsLogger}.
     */
    public void logEvent(Context context, String eventName, String payload) {
        // If either argument is null or empty, nothing is logged or sent.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(payload)) {
            if (DebugFlags.enabled) {
                Log.e(CipherStrings.decrypt("", ""), eventName + CipherStrings.decrypt("", "") + payload);
            }

            Bundle bundle = new Bundle();
            String key = CipherStrings.decrypt("", "");
            // The payload goes into the bundle twice, once under a fixed key and once under
            // eventName. If eventName equals that fixed key, the bundle holds a single entry.
            bundle.putString(key, payload);
            bundle.putString(eventName, payload);
            AnalyticsLogger.logEvent(context, CipherStrings.decrypt("", ""), bundle);
        }
    }
}
