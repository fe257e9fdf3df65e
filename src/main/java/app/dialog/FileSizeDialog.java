package app.dialog;

import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.ids.LayoutIds;
import app.ids.CipherStrings;

import app.settings.FileTypeResolver;
import app.settings.TaskExecutor;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util2.DialogUtils;
import app.util2.DownloadFileUtils;
import app.listener.ConfirmListener;

/**
 * Dialog that shows a file's name, type icon and remote size.
 */
public class FileSizeDialog {

    /**
     * Reads the size of a remote file, first from the response header, else by reading the stream.
     * @param url address of the file
     * @return size in bytes, or 0 if it could not be read
     */
    private static long fetchRemoteFileSize(String url) {
        long fileSize = 0;

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty(CipherStrings.decode("", ""), CipherStrings.decode("", ""));
            fileSize = connection.getContentLength();
            connection.disconnect();
        } catch (Exception e) {
        }
        if (fileSize > 0) {
            return fileSize;
        }
        // No usable length header: count the bytes of the stream instead
        fileSize = 0;
        InputStream in = null;
        try {
            URL urls = new URL(url);
            in = urls.openStream();
            int MAX_BUFFER_SIZE = 10 * 1024;
            byte[] sizes = new byte[MAX_BUFFER_SIZE];
            int rs;
            while ((rs = in.read(sizes)) != -1) {
                fileSize += (long) rs;
            }
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
            }
        }
        return fileSize;
    }

    /**
     * Shows the formatted size if it is known.
     * @param size size in bytes
     * @param tv view that shows the size
     * @param act activity used for formatting
     */
    private static void showFileSize(long size, TextView tv, Activity act) {
        if (size > 0L) {
            tv.setText(Formatter.formatFileSize(act, size));
        }
    }

    /**
     * Reads the size in the background and posts it to the UI thread.
     */
    private static void loadFileSizeAsync(String url, Activity activity, TextView tv) {
        long fileSize = fetchRemoteFileSize(url);
        activity.runOnUiThread(() -> showFileSize(fileSize, tv, activity));
    }

    private static void onConfirmClick(AlertDialog dialog, ConfirmListener listener, View v) {
        dialog.dismiss();
        if (listener != null) listener.onConfirm();
    }

    private static void onExitClick(AlertDialog dialog, Activity act, View v) {
        dialog.dismiss();
        act.finish();
    }

    /**
     * Sets the icon that matches the file type code.
     */
    private static void setFileTypeIcon(int fileType, ImageView iconView) {
        if (fileType == 2) {
            iconView.setImageResource(DrawableIds.icFileType2);
            return;
        }
        if (fileType == 3) {
            iconView.setImageResource(DrawableIds.icFileType3);
            return;
        }
        if (fileType == 4) {
            iconView.setImageResource(DrawableIds.icFileType4);
            return;
        }
        if (fileType == 6) {
            iconView.setImageResource(DrawableIds.icFileType6);
            return;
        }
        if (fileType == 7) {
            iconView.setImageResource(DrawableIds.icFileType7);
            return;
        }
        iconView.setImageResource(DrawableIds.icFileTypeOther);
    }

    /**
     * Shows the dialog.
     * @param act host activity
     * @param url address of the file
     * @param listener called after the confirm button is clicked
     */
    public static void show(Activity act, String url, ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(act).create();

        View inflate = LayoutInflater.from(act).inflate(LayoutIds.dialogFileInfo, null);

        String extension = DownloadFileUtils.getFileExtension(url);
        int fileType = FileTypeResolver.getInstance().getFileType(extension);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        String fileName = DownloadFileUtils.generateFileName(act, url, url, fileType, mimeType, null, "");
        ((TextView) inflate.findViewById(ViewIds.tvFileName)).setText(fileName);

        ImageView tvFileIcon = inflate.findViewById(ViewIds.ivFileIcon);
        setFileTypeIcon(fileType, tvFileIcon);

        // The size is read off the UI thread
        TextView fileSizeView = inflate.findViewById(ViewIds.tvFileSize);
        TaskExecutor.getInstance().execute(() -> loadFileSizeAsync(url, act, fileSizeView));

        inflate.findViewById(ViewIds.btnConfirm).setOnClickListener(v -> onConfirmClick(dialog, listener, v));
        inflate.findViewById(ViewIds.btnCancel).setOnClickListener(v -> onExitClick(dialog, act, v));

        dialog.setView(inflate);
        DialogUtils.showDialog(act, dialog);
    }
}
