package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's listener (outside library, not served): the engine's events, in the
 * order a task goes through them. The app's listeners (DownloadTaskManager's, app.engine.DownloadListener)
 * extend it; app.engine.DownloadListener hands each event on under the names its callers override.
 * Called on the main thread.
 */
public abstract class FileDownloadListener {
    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {}

    protected void started(BaseDownloadTask task) {}

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {}

    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {}

    protected void blockComplete(BaseDownloadTask task) {}

    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {}

    protected void completed(BaseDownloadTask task) {}

    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {}

    protected void error(BaseDownloadTask task, Throwable e) {}

    /** The same task (same id) is already queued or running: this one was not started. */
    protected void warn(BaseDownloadTask task) {}
}
