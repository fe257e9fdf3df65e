/*
 * Queues ad event names for delivery as JSON POSTs. init stores the config in a static field.
 * report reads it once, drops the event when it is missing, and hands post to a single-thread
 * executor, so posts go out one at a time in call order. post builds the body from the event, the
 * current time and the client fields, and any failure is only logged.
 */
package report;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import client.ClientInfo;

/** Sends the app's ad events, one JSON object each, to the report endpoint the splash sets up. */
public class ReportClient {
    private static final String TAG = "ReportClient";
    /**
     * Replaced whole by init; report takes one local copy, so a later init does not change the
     * endpoint of an event already queued.
     */
    private static Config config;
    /**
     * A single worker thread keeps the posts serial and off the caller's thread, which matters
     * because Android forbids network calls on the main thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class Config {
        public String endpoint;
        public ClientInfo client;
        public boolean debug;
    }

    public static void init(Context context, Config config) {
        ReportClient.config = config;
    }

    /** Posts the event with the client's details; before init, or when the post fails, it is only logged. */
    public static void report(String event) {
        Config c = config;
        if (c == null) {
            Log.w(TAG, "not set up, event dropped: " + event);
            return;
        }
        if (c.debug) {
            Log.d(TAG, "event " + event);
        }
        executor.execute(() -> post(c, event));
    }

    private static void post(Config c, String event) {
        try {
            JSONObject body = new JSONObject()
                    .put("event", event)
                    .put("time", System.currentTimeMillis())
                    .put("package", c.client.packageName)
                    .put("version", c.client.versionName)
                    .put("sdk", c.client.sdkInt)
                    .put("device", c.client.device);
            // A null or malformed endpoint raises MalformedURLException, an IOException, which the
            // catch below logs.
            HttpURLConnection connection = (HttpURLConnection) new URL(c.endpoint).openConnection();
            int code;
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the response code completes the request, so the body must be written
                // before this call.
                code = connection.getResponseCode();
            } finally {
                // Runs even when the write or the read throws, so the connection is always
                // released.
                connection.disconnect();
            }
            // Redirects (3xx) count as refused too; the response body is never read.
            if (code >= 300) {
                Log.w(TAG, "report refused: HTTP " + code);
            }
        } catch (JSONException | java.io.IOException e) {
            // The event is neither retried nor rethrown, so it is lost.
            Log.w(TAG, "report failed: " + e.getMessage());
        }
    }
}
