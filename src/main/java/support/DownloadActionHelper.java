package support;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import app.download.support.DownloadNotificationManager;
import app.engine.DownloadTask;
import app.helper.DownloadHelper;
import app.records.RecordStore;
import app.settings.AppContextHolder;
import app.util2.DownloadController;
import app.util2.TaskManager;

/**
 * The app's DownloadController: starts and restarts the browser's downloads (Records) on the download
 * engine, keeps each record's size, keeps the app in the foreground while a task runs (TaskManager's service), and
 * shows the tasks in notifications (progress, error, done).
 */
public class DownloadActionHelper extends DownloadController {
    private static DownloadActionHelper instance;

    public static synchronized DownloadActionHelper getInstance() {
        if (instance == null) {
            instance = new DownloadActionHelper();
        }
        return instance;
    }

    /** Starts the record's download; a paused one goes on from where it stopped. */
    public void restartRecord(Context context, Record record) {
        if (AppContextHolder.getAppContext() == null) {
            DownloadHelper.init(context);
        }
        startDownload(context, record);
    }

    @Override
    public void notifyTaskChanged(DownloadTask task) {
        Context context = AppContextHolder.getAppContext();
        TaskManager.getInstance().startService(context);
        if (context != null) {
            showTaskNotification(context, task, false);
        }
    }

    /**
     * NotificationBuilder looks the notification manager up under a hidden name, so it can find none and
     * throws: the download goes on without its notification.
     */
    private void showTaskNotification(Context context, DownloadTask task, boolean finished) {
        try {
            if (finished) {
                DownloadNotificationManager.getInstance().showNotification(context, (downloader.DownloadTask) task);
            } else {
                DownloadNotificationManager.getInstance().updateNotification(context, (downloader.DownloadTask) task);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveTaskState(DownloadTask task) {
        Context context = AppContextHolder.getAppContext();
        Record record = (Record) task.getTag();
        if (context != null && record != null && task.getTotalBytes() > 0 && record.getModified() != task.getTotalBytes()) {
            record.setModified(task.getTotalBytes());
            RecordStore.getInstance().updateRecordValue(context, record);
        }
    }

    /** Called when a task has ended (DownloadController.onTaskFailed also ends completed ones): its final notification. */
    @Override
    public void notifyFailure(Context context, DownloadTask task) {
        TaskManager.getInstance().updateService(context);
        showTaskNotification(context, task, true);
    }
}
