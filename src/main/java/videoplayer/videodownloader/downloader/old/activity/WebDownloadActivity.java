/*
 * Shows the download dialog for one URL that arrives as intent data or an intent extra, and the
 * activity closes when that dialog is dismissed. onCreate checks that the URL has a file
 * extension, then looks up a stored record for it. A record whose file exists gets an open or
 * redownload dialog. A record without a file gets a live progress dialog, and the task is resumed
 * for some statuses. An unknown URL goes through a file size confirmation and then starts a new
 * download. showProgressDialog stores the record and its views in fields, and onEventMainThread,
 * registered on EventBus in onCreate and unregistered in onDestroy, updates them from TaskEvent
 * posts.
 */
package videoplayer.videodownloader.downloader.old.activity;

import com.liulishuo.filedownloader.FileDownloader;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.settings.FileTypeResolver;
import app.settings.RecordKeys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dialog.FileSizeDialog;
import app.listener.ConfirmListener;

import support.DownloadActionHelper;
import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;

import app.integrity2.IntegrityGuard;

import app.util2.DialogUtils;
import app.util2.DownloadFileUtils;
import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.util2.RateLimiter;
import app.util2.ToastUtils;

import window.WindowInitializer;

import org.greenrobot.eventbus.Subscribe;

import app.records.RecordStore;

import org.greenrobot.eventbus.ThreadMode;

import events.TaskEvent;

import app.ui.SnackbarHelper;

public class WebDownloadActivity extends StoragePermissionActivity {
    /**
     * These fields are set only by showProgressDialog, and onEventMainThread treats a null
     * progressBar as "no progress dialog shown".
     */
    private Record record;
    private TextView sizeText;
    private ProgressBar progressBar;
    private TextView speedText;
    private AlertDialog dialog;

    /**
     * Permission callback for the redownload button; it runs the same restart as the path where
     * permission is already granted.
     */
    private void retryAfterPermission(AlertDialog dialog, Record record) {
        restartDownload(dialog, record);
    }

    /**
     * When the storage check returns true the restart happens at once; otherwise the same restart
     * is handed to the helper as the callback to run later.
     */
    private void retryIfPermitted(AlertDialog dialog, Record record, View v) {
        if (PermissionHelper.checkAndRequestStorage(this, () -> retryAfterPermission(dialog, record))) {
            restartDownload(dialog, record);
        }
    }

    private void openRecord(Record record, View v) {
        MediaRecordHelper.openRecord(this, record);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing DownloadActivity forward instead of
     * stacking a new one; dismissing the dialog then finishes this activity through its dismiss
     * listener.
     */
    private void openDownloadActivity(Context context, Record record, View v) {
        EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(CipherStrings.decrypt("", ""), 1);
        intent.putExtra(CipherStrings.decrypt("", ""), record.getSize());
        context.startActivity(intent);
        dialog.dismiss();
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    /**
     * The task id is built from name and file path exactly as in showProgressDialog, so this
     * pauses the same FileDownloader task whose progress is shown.
     */
    private void pauseDownload(Record record, Context context, View v) {
        dialog.dismiss();
        FileDownloader.getImpl().pause(RecordKeys.buildKey(record.getName(), record.getFilePath(context)));
    }

    /**
     * Levels 7, 6, 4, 3 and 2 have their own drawables; every other value, such as 5, 1, 0 or a
     * negative, gets the default icon.
     */
    private static void setStatusIcon(int level, ImageView iv) {
        switch (level) {
            case 7:
                iv.setImageResource(DrawableIds.iconType7);
                break;
            case 6:
                iv.setImageResource(DrawableIds.iconType6);
                break;
            case 4:
                iv.setImageResource(DrawableIds.iconType4);
                break;
            case 3:
                iv.setImageResource(DrawableIds.iconType3);
                break;
            case 2:
                iv.setImageResource(DrawableIds.iconType2);
                break;
            default:
                iv.setImageResource(DrawableIds.iconTypeDefault);
                break;
        }
    }

    /**
     * Dialog for a record whose file is already on disk, offering to open it or download it again.
     */
    public void showExistingFileDialog(Context context, Record record) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        View dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialogDownload, null);
        ((TextView) dialogView.findViewById(ViewIds.nameText)).setText(record.getFileName());
        setStatusIcon(record.getLevel(), (ImageView) dialogView.findViewById(ViewIds.typeIcon));
        // A stored size of zero or less means unknown, so the on-disk length is cached into the
        // record; the size text stays blank only if the size is still not positive.
        if (record.getModified() <= 0 && record.resolveFile(context).exists()) {
            record.setModified(record.resolveFile(context).length());
        }
        ((TextView) dialogView.findViewById(ViewIds.sizeText)).setText(record.getModified() <= 0 ? "" : Formatter.formatFileSize(context, record.getModified()));

        // This dialog has no close button, only redownload and open.
        dialogView.findViewById(ViewIds.closeButton).setVisibility(View.GONE);

        ((TextView) dialogView.findViewById(ViewIds.secondaryButton)).setText(context.getString(ResourceIds.redownload));
        dialogView.findViewById(ViewIds.secondaryButton).setOnClickListener(v -> retryIfPermitted(dialog, record, v));
        ((TextView) dialogView.findViewById(ViewIds.primaryButton)).setText(context.getString(ResourceIds.open));
        dialogView.findViewById(ViewIds.primaryButton).setOnClickListener(v -> openRecord(record, v));

        // Any dismissal of the dialog finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.setView(dialogView);
        DialogUtils.showDialog(context, dialog);
    }

    /**
     * Registers and starts a fresh record for the URL through MediaRecordHelper, after
     * FileDownloader.setup has been given the application context.
     */
    public void startDownload(String str, String extension, String mimetype, int fileType, String fileName) {
        EventReporter.reportSampled(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        FileDownloader.setup(getApplicationContext());
        MediaRecordHelper.onRecordStarted(this, GeneralUtils.buildRecord(this, str, "", fileType, fileName));
        MediaRecordHelper.showDefaultToast(this);
    }

    /**
     * The old record is deleted before its count is reset to 1 and it is started again; dismissing
     * the dialog afterwards also finishes the activity.
     */
    public void restartDownload(DialogInterface dialog, Record record) {
        MediaRecordHelper.deleteRecord(this, record);
        record.setCount(1);
        MediaRecordHelper.onRecordStarted(this, record);
        dialog.dismiss();
        MediaRecordHelper.showDefaultToast(this);
    }

    /**
     * Builds the progress dialog from a snapshot of the FileDownloader task and keeps the record,
     * views and dialog in fields so TaskEvent updates can refresh them.
     */
    public void showProgressDialog(Context context, Record record) {
        this.record = record;
        dialog = new AlertDialog.Builder(context).create();

        View dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialogDownload, null);
        ((TextView) dialogView.findViewById(ViewIds.nameText)).setText(record.getFileName());
        setStatusIcon(record.getLevel(), (ImageView) dialogView.findViewById(ViewIds.typeIcon));
        this.sizeText = dialogView.findViewById(ViewIds.sizeText);
        this.progressBar = dialogView.findViewById(ViewIds.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.speedText = dialogView.findViewById(ViewIds.speedText);
        this.speedText.setVisibility(View.VISIBLE);

        int taskId = RecordKeys.buildKey(record.getName(), record.getFilePath(this));
        long totalBytes = FileDownloader.getImpl().getTotal(taskId);
        long downloadedBytes = FileDownloader.getImpl().getSoFar(taskId);

        // A negative rate is clamped to 0, and a zero rate shows as blank text instead of "0 B".
        long speed = RateLimiter.getRate(record.getFilePath(this), downloadedBytes);
        if (speed <= 0) speed = 0;
        this.speedText.setText(speed == 0 ? "" : Formatter.formatFileSize(this, speed) + CipherStrings.decrypt("", "") );

        int progress = 0;
        // Both guards keep the division away from an unknown total; for example 2500 of 10000
        // bytes gives 25.
        if (totalBytes > 0 && downloadedBytes > 0) {
            progress = (int) (downloadedBytes * 100.0 / totalBytes);
        }
        this.progressBar.setProgress(progress);

        // When the total is not yet known, the size text keeps its layout default.
        if (totalBytes > 0) {
            this.sizeText.setText(Formatter.formatFileSize(this, downloadedBytes) + CipherStrings.decrypt("", "") + Formatter.formatFileSize(this, totalBytes));
        }

        // Primary opens the download list, close only dismisses, and secondary pauses the task.
        dialogView.findViewById(ViewIds.primaryButton).setOnClickListener(v -> openDownloadActivity(context, record, v));
        dialogView.findViewById(ViewIds.closeButton).setOnClickListener(v -> dismissDialog(v));
        dialogView.findViewById(ViewIds.secondaryButton).setOnClickListener(v -> pauseDownload(record, context, v));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.setView(dialogView);
        DialogUtils.showDialog(context, dialog);
    }

    /**
     * EventBus registration comes before any dialog is built, so TaskEvents for the progress
     * dialog are not missed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInitializer.apply(this);
        IntegrityGuard.verifyIntegrity(this);
        setContentView(LayoutIds.activityWebDownload);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The data string comes first; the extra is only a fallback, and using it is reported.
        String downloadUrl = intent.getDataString();
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = intent.getStringExtra(CipherStrings.decrypt("", ""));
            EventReporter.reportSampled(this, CipherStrings.decrypt("", ""), downloadUrl);
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            finish();
            return;
        }

        String extension = DownloadFileUtils.getFileExtension(downloadUrl);

        // A URL with no recognisable extension is reported and the activity closes without any
        // dialog.
        if (TextUtils.isEmpty(extension)) {
            EventReporter.reportSampled(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            finish();
            return;
        }

        Record existingRecord = RecordStore.getInstance().findRecord(this, downloadUrl);

        if (existingRecord != null) {
            EventReporter.reportSampled(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            // A file on disk means the download is finished; otherwise the task is shown as in
            // progress.
            if (existingRecord.resolveFile(this).exists()) {
                showExistingFileDialog(this, existingRecord);
            } else {
                showProgressDialog(this, existingRecord);
                byte status = FileDownloader.getImpl().getStatus(existingRecord.getName(), existingRecord.getFilePath(this));
                // Resume when the task is paused, failed, unknown or still queued
                if ((status == -2 || status == -1 || status == 0 || status == 11 || status == 10) && PermissionHelper.checkAndRequestStorage(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                DownloadActionHelper.getInstance().restartRecord(WebDownloadActivity.this, existingRecord);
            }
        })) {
                    DownloadActionHelper.getInstance().restartRecord(this, existingRecord);
                }
            }
        } else {
            // downloadUrl is reassigned above, so it cannot be captured by the anonymous listener;
            // this copy is effectively final.
            String url = downloadUrl;
            FileSizeDialog.show(this, downloadUrl, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The file type, MIME type and file name are derived from the extension and
                    // the URL only after the user confirms.
                    int fileType = FileTypeResolver.getInstance().getFileType(extension);
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    String fileName = DownloadFileUtils.generateFileName(WebDownloadActivity.this, url, url, fileType, mimetype, null, "");
                    if (PermissionHelper.checkAndRequestStorage(WebDownloadActivity.this, () -> startDownload(url, extension, mimetype, fileType, fileName))) {
                        startDownload(url, extension, mimetype, fileType, fileName);
                    }
                    // The activity finishes as soon as confirm is handled, whether the download
                    // started or waits for permission.
                    WebDownloadActivity.this.finish();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Unregistering here balances the register call in onCreate, including the early-finish paths.
     */
    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it can touch the views; events for other files, or events when
     * no progress dialog exists, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskEvent event) {
        if (TextUtils.isEmpty(event.filePath) || this.progressBar == null || !event.filePath.equals(this.record.getFilePath(this))) {
            return;
        }

        // A missing total in the event is replaced with the record's stored size, so the same
        // event object is changed for later use here.
        if (this.record != null && event.totalBytes <= 0) {
            event.totalBytes = this.record.getModified();
        }

        // Same percentage rule as showProgressDialog: 512 of 2048 bytes gives 25.
        if (event.downloaded > 0 && event.totalBytes > 0) {
            this.progressBar.setProgress((int) (event.downloaded * 100.0 / event.totalBytes));
        }
        if (event.totalBytes > 0) {
            this.sizeText.setText(Formatter.formatFileSize(this, event.downloaded) + CipherStrings.decrypt("", "") + Formatter.formatFileSize(this, event.totalBytes));
        }

        this.speedText.setText(event.speed == 0 ? "" : Formatter.formatFileSize(this, event.speed) + CipherStrings.decrypt("", ""));


        // -1: failed, -3: completed
        switch (event.status) {
            case -1 -> {
                dialog.dismiss();
            }
            case -3 -> {
                dialog.dismiss();
                // If building or showing the snackbar throws, the same message is shown as a long
                // toast.
                try {
                    SnackbarHelper.make(this, getString(ResourceIds.downloadCompleted, this.record.getFileName()), null, getResources().getColor(ColorIds.toastBackground), 1, false, true).show();
                } catch (Exception e) {
                    ToastUtils.showToast(this, getString(ResourceIds.downloadCompleted, this.record.getFileName()), Toast.LENGTH_LONG); // Fallback
                }
            }
        }
    }
}
