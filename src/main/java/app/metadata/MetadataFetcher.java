/*
 * Measures a local file's size on the shared background executor, turns it into text with steps of
 * 1024, and hands that text to the callback on the main thread. The Handler is bound to the main
 * looper before the work is queued, so the callback always runs there, whichever thread called.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.text.DecimalFormat;

import app.settings.TaskExecutor;

/**
 * Reads the size of a local file off the main thread and hands it back, readable, on the main thread.
 */
public class MetadataFetcher {

    public interface Callback {
        void onMetadataFetched(String filePath, String readableSize);
    }

    public void fetchMetadata(String filePath, Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(() -> {
            // A null path counts as size 0, and File.length reports 0 for a missing file, so both
            // give "0 Bytes".
            long size = filePath == null ? 0 : new File(filePath).length();
            String readable = formatSize(size);
            handler.post(() -> callback.onMetadataFetched(filePath, readable));
        });
    }

    public void fetch(String filePath, Callback callback) {
        fetchMetadata(filePath, callback);
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            return "0 Bytes";
        }
        // This is the base-1024 exponent, capped at the TB unit. For 1536 the ratio is 1.058, so
        // digit is 1 and the text is "1.5 kB". For 500 digit is 0, giving "500 Bytes".
        int digit = Math.min(4, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digit)) + " " + new String[]{"Bytes", "kB", "MB", "GB", "TB"}[digit];
    }
}
