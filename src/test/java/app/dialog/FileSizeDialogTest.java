package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.ids.ViewIds;
import videoplayer.videodownloader.downloader.old.activity.WebDownloadActivity;

/**
 * The file dialog that WebDownloadActivity shows for a link it has no record of. Its onCreate begins with
 * the app's integrity check (which ends an unsigned build), so the run begins behind it: the screen is
 * attached, and the dialog is shown as onCreate shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileSizeDialogTest {

    /** A server that sends no length header: the first bytes come with the headers, the rest a little later. */
    private static ServerSocket serve(int first, int rest) throws Exception {
        ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    OutputStream out = socket.getOutputStream();
                    byte[] head = "HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
                    byte[] start = Arrays.copyOf(head, head.length + first);
                    out.write(start);
                    out.flush();
                    Thread.sleep(300);
                    out.write(new byte[rest]);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void sizeWithoutLengthHeaderIsTheWholeBody() throws Exception {
        ServerSocket server = serve(1000, 199000);
        try {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4";
            WebDownloadActivity activity = Robolectric.buildActivity(WebDownloadActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
            FileSizeDialog.show(activity, url, null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView size = dialog.findViewById(ViewIds.tvFileSize);
            String before = String.valueOf(size.getText());
            for (int i = 0; i < 1000 && TextUtils.equals(before, size.getText()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Formatter.formatFileSize(activity, 200000), String.valueOf(size.getText()));
        } finally {
            server.close();
        }
    }
}
