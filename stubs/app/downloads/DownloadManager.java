package app.downloads;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in name for the download engine (FileDownloader, in stubs/com/liulishuo/filedownloader). */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Writes what the engine knows of its running tasks now. */
    public void flush() {
        FileDownloader.getImpl().flush();
    }
}
