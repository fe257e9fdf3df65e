/*
 * Looks up a remote file's size on a background thread and shows it, formatted, in a TextView.
 * loadFileSize hands the work to a shared two-thread pool. fetchFileSize sends one request with a
 * fixed header, parses a response header into a byte count with FileDownloadUtils, and posts the
 * formatted size back to the activity's UI thread.
 */
package app.db;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.download.util.WebCookieJar;

import app.ids.CipherStrings;

import android.app.Activity;
import android.text.format.Formatter;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FileSizeLoader {
    /**
     * Static and shared by all instances, so at most two lookups run at once and further calls
     * wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Fails quietly: on a non-success status, an exception or even an Error, the TextView keeps
     * its old text. A new client with 10 s connect and read timeouts and a WebCookieJar is built
     * on every call.
     */
    private void fetchFileSize(String urlString, final Activity activity, final TextView sizeTextView) {
        Response response = null;
        try {
            // Configure HTTP client
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .cookieJar(new WebCookieJar())
                    .retryOnConnectionFailure(true)
                    .build();

            // Build request
            Request request = new Request.Builder()
                    .url(urlString)
                    .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                    .build();

            response = client.newCall(request).execute();

            // Unsuccessful responses are still closed by the finally block.
            if (!response.isSuccessful()) {
                return;
            }

            // Parse file size
            String lengthStr = response.header(CipherStrings.decrypt("", ""));
            final long fileSizeBytes = FileDownloadUtils.convertContentLengthString(lengthStr);

            // Update UI on main thread
            if (activity != null) {
                // Views may only be touched on the main thread, so the text is set inside a posted
                // Runnable, and that Runnable has its own catch. A null activity skips the UI
                // update, but the request is still made.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String formattedSize = Formatter.formatFileSize(activity, fileSizeBytes);
                            sizeTextView.setText(formattedSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                // Releases the response even after an early return or an exception.
                response.close();
            }
        }
    }

    /**
     * Returns at once; the size appears later, or never if the lookup fails.
     */
    public void loadFileSize(final String urlString, final Activity activity, final TextView sizeTextView) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchFileSize(urlString, activity, sizeTextView);
            }
        });
    }
}
