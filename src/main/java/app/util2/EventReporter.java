/*
 * Reports named events with parameters to Logcat and, when asked, to AnalyticsLogger. Each public
 * method builds a Bundle and passes it to send: either one "value" entry from valueParams, or
 * numbered pieces from chunked, sometimes with an added int. send always logs. It forwards to
 * analytics only when its flag is true and the context is not null, and for reportSampled that
 * flag is a random one-in-ten draw.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.util.Log;

import java.util.Random;

import app.diagnostics.AnalyticsLogger;

/**
 * The app's event reports: each event goes to Logcat and, through {@link AnalyticsLogger}, to
 * analytics. An event is a name and a value; values longer than analytics keeps are sent in pieces.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final String KEY_VALUE = "value";
    /** The longest parameter value that analytics keeps. */
    private static final int CHUNK_LENGTH = 100;
    /** reportSampled sends one call in this many to analytics; Logcat gets them all. */
    private static final int SAMPLE_RATE = 10;
    /**
     * One shared generator; each reportSampled call draws on its own, so about one call in ten
     * reaches analytics on average, not exactly one in every ten.
     */
    private static final Random random = new Random();

    /**
     * logEvent, logCustomEvent, the three-argument reportEvent and logScreen all come here; the
     * value goes whole into one "value" parameter and is not split at CHUNK_LENGTH.
     */
    public static void reportDirect(Context context, String event, String value) {
        send(context, event, valueParams(value), true);
    }

    public static void reportSampled(Context context, String event, String value) {
        // nextInt(10) gives 0 to 9, and only 0 sends to analytics.
        send(context, event, valueParams(value), random.nextInt(SAMPLE_RATE) == 0);
    }

    public static void logEvent(Context context, String event, String value) {
        reportDirect(context, event, value);
    }

    public static void logCustomEvent(Context context, String event, String value) {
        reportDirect(context, event, value);
    }

    public static void reportEvent(Context context, String event, String value) {
        reportDirect(context, event, value);
    }

    public static void logScreen(Context context, String screenName) {
        reportDirect(context, "screen_view", screenName);
    }

    /**
     * value and json become the p0_* and p1_* pieces, and result is added as an int.
     */
    public static void reportEvent(Context context, String event, int result, String value, String json) {
        Bundle params = chunked(value, json);
        params.putInt("result", result);
        send(context, event, params, true);
    }

    public static void reportResult(Context context, String pageUrl, int count, String error, String source) {
        Bundle params = chunked(pageUrl, error, source);
        params.putInt("count", count);
        send(context, "result", params, true);
    }

    /**
     * record must not be null; its description and url become the p0_* and p1_* pieces.
     */
    public static void reportRecord(Context context, Record record, int state) {
        Bundle params = chunked(record.getDescription(), record.getUrl());
        params.putInt("state", state);
        send(context, "record", params, true);
    }

    public static void reportRecordError(Context context, Record record, int state, String message) {
        Bundle params = chunked(record.getDescription(), record.getUrl(), message);
        params.putInt("state", state);
        send(context, "record_error", params, true);
    }

    /**
     * With null params, send logs only the event name and passes null on to AnalyticsLogger.
     */
    public static void reportLaunch(Context context) {
        send(context, "launch", null, true);
    }

    public static void reportChunkedPair(Context context, String first, String second) {
        send(context, "chunked_pair", chunked(first, second), true);
    }

    public static void reportChunkedSix(Context context, String first, String second) {
        send(context, "chunked_six", chunked(first, second), true);
    }

    public static void reportChunkedExtra(Context context, String first, String second, String third) {
        send(context, "chunked_extra", chunked(first, second, third), true);
    }

    public static void reportFailure(Context context, String pageUrl, String url, String message) {
        send(context, "failure", chunked(pageUrl, url, message), true);
    }

    public static void reportZeroProgress(Context context, String pageUrl, String url, String message) {
        send(context, "zero_progress", chunked(pageUrl, url, message), true);
    }

    private static Bundle valueParams(String value) {
        Bundle params = new Bundle();
        params.putString(KEY_VALUE, value);
        return params;
    }

    /** Parameter i of the values is sent as p{i}_{k}, its k-th piece of CHUNK_LENGTH characters. */
    private static Bundle chunked(String... values) {
        Bundle params = new Bundle();
        for (int i = 0; i < values.length; i++) {
            // A null value is treated as empty, so p{i}_0 is still written, as an empty string.
            String value = values[i] == null ? "" : values[i];
            int k = 0;
            // The do-while writes at least one piece. Example: a 250-character value gives p0_0
            // (0–100), p0_1 (100–200) and p0_2 (200–250), then stops because 300 >= 250; a
            // 100-character value gives only p0_0.
            do {
                int end = Math.min(value.length(), (k + 1) * CHUNK_LENGTH);
                params.putString("p" + i + "_" + k, value.substring(k * CHUNK_LENGTH, end));
                k++;
            } while (k * CHUNK_LENGTH < value.length());
        }
        return params;
    }

    private static void send(Context context, String event, Bundle params, boolean toAnalytics) {
        // The Bundle's string form lists its entries, so Logcat shows every piece.
        Log.i(TAG, event + (params == null ? "" : " " + params));
        // A null context still logs but sends nothing to analytics.
        if (toAnalytics && context != null) {
            AnalyticsLogger.logEvent(context, event, params);
        }
    }
}
