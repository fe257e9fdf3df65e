package app.downloader;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in name for the download engine (FileDownloader, in stubs/com/liulishuo/filedownloader). */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Percent done of the task with this id (getSoFar / getTotal). */
    public int getProgress(int id) {
        long total = FileDownloader.getImpl().getTotal(id);
        return total <= 0 ? 0 : (int) (FileDownloader.getImpl().getSoFar(id) * 100 / total);
    }

    public boolean isServiceConnected() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void bindService(Runnable onConnected) {
        FileDownloader.getImpl().bindService(onConnected);
    }
}
