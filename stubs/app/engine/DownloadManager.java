package app.engine;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in name for the download engine (FileDownloader, in stubs/com/liulishuo/filedownloader). */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** isServiceConnected */
    public boolean isRunning() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /** bindService */
    public void start() {
        FileDownloader.getImpl().bindService();
    }

    public DownloadTask createTask(String url) {
        return FileDownloader.getImpl().create(url);
    }

    /** clear(id, path): stops the task and deletes what it had downloaded, so that it starts again from 0. */
    public boolean enqueue(int id, String targetFilePath) {
        return FileDownloader.getImpl().clear(id, targetFilePath);
    }

    /** start(listener, isSerial): starts the queued tasks that have this listener. */
    public int addListener(DownloadListener listener, boolean isSerial) {
        return FileDownloader.getImpl().start(listener, isSerial);
    }
}
