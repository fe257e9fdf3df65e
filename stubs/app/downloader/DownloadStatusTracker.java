package app.downloader;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in name for the download engine's status by id (FileDownloader.getStatus). */
public class DownloadStatusTracker {
    private static final DownloadStatusTracker instance = new DownloadStatusTracker();

    public static DownloadStatusTracker getInstance() {
        return instance;
    }

    public byte getStatus(int id) {
        return FileDownloader.getImpl().getStatus(id, null);
    }
}
