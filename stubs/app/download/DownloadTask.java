package app.download;

/**
 * Stand-in name for a task of the download engine (FileDownloader, outside library, not served; the engine
 * is com.liulishuo.filedownloader.FileDownloader in stubs/). The readable getters every alias of the task
 * shares; the engine's FileDownloadTask implements it and each alias.
 */
public interface DownloadTask {
    int getId();

    /** FileDownloader's status: -4 warn, -3 completed, -2 paused, -1 error, 0 unknown, 1 pending, 2 connected, 3 progress, 4 block complete, 5 retry, 6 started, 10/11 queued. */
    byte getStatus();

    Object getTag();

    /** The file name of the target path. */
    String getName();

    String getUrl();

    String getFilePath();

    String getTargetPath();

    /** The key the speed meter (RateLimiter) uses: the target path. */
    String getRateKey();

    long getDownloadedBytes();

    long getBytesDownloaded();

    long getTotalBytes();

    /** Speed in KB/s. */
    int getSizeKb();

    /** How many automatic retries this task has made. */
    int getState();
}
