package app.db;

import Pa.A_2;
import Pa.C_2;
import Pa.y_2;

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
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    private void fetchFileSize(String urlString, final Activity activity, final TextView sizeTextView) {
        C_2 response = null;
        try {
            // Configure HTTP client
            y_2 client = new y_2.a_2()
                    .f(10000L, TimeUnit.MILLISECONDS)
                    .R(10000L, TimeUnit.MILLISECONDS)
                    .g(new WebCookieJar())
                    .S(true)
                    .c();

            // Build request
            A_2 request = new A_2.a_2()
                    .l(urlString)
                    .a(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                    .b();

            response = client.a(request).execute();

            if (!response.r()) {
                return;
            }

            // Parse file size
            String lengthStr = response.m(CipherStrings.decrypt("", ""));
            final long fileSizeBytes = FileDownloadUtils.convertContentLengthString(lengthStr);

            // Update UI on main thread
            if (activity != null) {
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
        }
    }

    public void loadFileSize(final String urlString, final Activity activity, final TextView sizeTextView) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchFileSize(urlString, activity, sizeTextView);
            }
        });
    }
}
