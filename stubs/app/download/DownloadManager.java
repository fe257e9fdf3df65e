package app.download;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in name for the download engine (FileDownloader, in stubs/com/liulishuo/filedownloader). */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** isServiceConnected */
    public boolean isServiceActive() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /** stopForeground(removeNotification) */
    public void stopService(boolean removeNotification) {
        FileDownloader.getImpl().stopForeground(removeNotification);
    }

    /** pause(id) */
    public int refresh(int id) {
        return FileDownloader.getImpl().pause(id);
    }

    /** pauseAll */
    public void refreshAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /** pauseAll */
    public void cancelPending() {
        FileDownloader.getImpl().pauseAll();
    }
}
