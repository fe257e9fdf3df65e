package app.download.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends what the user wrote on the feedback screen to the app's feedback endpoint, in the background:
 * the message, the ticked topics, the app label, up to five attached images and the diagnostic log.
 * The endpoint is a setting ("endpoint" in the "feedback" preferences); the app's own server is not
 * in this tree, so it is empty until set, and a feedback with no endpoint is only logged.
 */
public class FeedbackSender {
    private static final String TAG = "FeedbackSender";
    private static final String PREFS = "feedback";
    private static final String KEY_ENDPOINT = "endpoint";

    public static String getEndpoint(Context context) {
        return prefs(context).getString(KEY_ENDPOINT, "");
    }

    public static void setEndpoint(Context context, String endpoint) {
        prefs(context).edit().putString(KEY_ENDPOINT, endpoint).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Thread send(Context context, String message, List<Uri> attachments, File logFile, String label, List<String> topics) {
        final Context app = context.getApplicationContext();
        Thread thread = new Thread(() -> post(app, message, attachments, logFile, label, topics));
        thread.start();
        return thread;
    }

    static boolean post(Context context, String message, List<Uri> attachments, File logFile, String label, List<String> topics) {
        String endpoint = getEndpoint(context);
        if (TextUtils.isEmpty(endpoint)) {
            Log.w(TAG, "no feedback endpoint set, feedback dropped");
            return false;
        }
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("label", label)
                    .addFormDataPart("message", message)
                    .addFormDataPart("topics", TextUtils.join(",", topics));
            int n = 0;
            for (Uri uri : attachments) {
                if (uri == null) continue; // the list's "add" entry
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    byte[] data = readAll(in);
                    body.addFormDataPart("image", "image" + (++n) + ".jpg", RequestBody.create(data, MediaType.get("image/*")));
                }
            }
            if (logFile != null && logFile.isFile()) {
                body.addFormDataPart("log", logFile.getName(), RequestBody.create(logFile, MediaType.get("text/plain")));
            }
            Request request = new Request.Builder().url(endpoint).post(body.build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                Log.i(TAG, "feedback sent: " + response.code());
                return response.isSuccessful();
            }
        } catch (Exception e) {
            Log.w(TAG, "feedback not sent", e);
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }
}
