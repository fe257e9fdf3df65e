package downloader;

import android.app.Notification;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in name for the download engine (FileDownloader, in stubs/com/liulishuo/filedownloader). */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** pause(id) */
    public int cancel(int id) {
        return FileDownloader.getImpl().pause(id);
    }

    /** startForeground(id, notification): the engine's service shows it as its foreground notification. */
    public void postNotification(int id, Notification notification) {
        FileDownloader.getImpl().startForeground(id, notification);
    }

    /** stopForeground(removeNotification) */
    public void resetNotificationState(boolean removeNotification) {
        FileDownloader.getImpl().stopForeground(removeNotification);
    }

    /** The engine's status of the task with this id (0: no such task). */
    public byte getNotificationState(int id) {
        return FileDownloader.getImpl().getStatus(id, null);
    }
}
