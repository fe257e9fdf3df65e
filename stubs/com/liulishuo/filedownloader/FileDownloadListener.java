package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's listener (outside library, not served): the engine's events, in the
 * order a task goes through them. The app's listeners (K6.g_2, app.engine.DownloadListener) extend it
 * and hand each event on under the names their callers override. Called on the main thread.
 */
public abstract class FileDownloadListener {
    protected void pending(FileDownloadTask task, long soFarBytes, long totalBytes) {}

    protected void started(FileDownloadTask task) {}

    protected void connected(FileDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {}

    protected void progress(FileDownloadTask task, long soFarBytes, long totalBytes) {}

    protected void blockComplete(FileDownloadTask task) {}

    protected void retry(FileDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {}

    protected void completed(FileDownloadTask task) {}

    protected void paused(FileDownloadTask task, long soFarBytes, long totalBytes) {}

    protected void error(FileDownloadTask task, Throwable e) {}

    /** The same task (same id) is already queued or running: this one was not started. */
    protected void warn(FileDownloadTask task) {}
}
