package app.engine;

/** Stand-in name for a task of the download engine (FileDownloader's task, see app.download.DownloadTask): the builder calls. */
public interface DownloadTask extends app.download.DownloadTask {
    DownloadTask setTargetPath(String path);

    DownloadTask setTag(Object tag);

    /** false: the task only runs on an unmetered network. */
    DownloadTask setAllowMetered(boolean allowMetered);

    /** FileDownloader's auto-retry times: how often a failed connection or transfer is tried again. */
    DownloadTask setThreads(int autoRetryTimes);

    /** Connect and read timeout in ms. */
    DownloadTask setTimeout(int millis);

    /** Least time between two progress callbacks in ms. */
    DownloadTask setProgressInterval(int millis);

    DownloadTask addHeader(String name, String value);

    /** FileDownloader's asInQueueTask(): execute() puts the task in the queue that DownloadManager.addListener starts. */
    Request buildRequest();

    DownloadTask setListener(DownloadListener listener);

    interface Request {
        int execute();
    }
}
