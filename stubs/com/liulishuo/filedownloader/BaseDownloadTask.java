package com.liulishuo.filedownloader;

/** Stand-in for FileDownloader's BaseDownloadTask (outside library, not served); the engine's FileDownloadTask is the one kind. */
public interface BaseDownloadTask extends app.download.DownloadTask {
    BaseDownloadTask setPath(String path);

    BaseDownloadTask setTag(Object tag);

    BaseDownloadTask setTag(int key, Object value);

    BaseDownloadTask setAutoRetryTimes(int autoRetryTimes);

    /** Connect and read timeout in ms. */
    BaseDownloadTask setTimeout(int millis);

    BaseDownloadTask setCallbackProgressMinInterval(int millis);

    InQueueTask asInQueueTask();

    BaseDownloadTask setListener(FileDownloadListener listener);

    String getPath();

    int getRetryingTimes();

    Throwable getErrorCause();

    Object getTag(int key);

    /** enqueue() puts the task in the queue that FileDownloader.start(listener, serial) starts and returns its id. */
    interface InQueueTask {
        int enqueue();
    }
}
