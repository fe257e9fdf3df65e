package app.engine;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadTask;

/**
 * Stand-in name for the download engine's listener (FileDownloader's, see FileDownloadListener); each
 * engine event is handed to the method of the same signature: connected -> onPaused(etag, isContinue ...),
 * paused -> onCancelled, warn (already queued) -> onQueued.
 */
public abstract class DownloadListener extends FileDownloadListener {
    protected void onQueued(DownloadTask task) {}

    protected void onStart(DownloadTask task) {}

    protected void onProgress(DownloadTask task, long downloadedBytes, long totalBytes) {}

    protected void onPaused(DownloadTask task, String reason, boolean resumed, long downloadedBytes, long totalBytes) {}

    protected void onError(DownloadTask task, Throwable error) {}

    protected void onCancelled(DownloadTask task, long downloadedBytes, long totalBytes) {}

    protected void onPending(DownloadTask task, long downloadedBytes, long totalBytes) {}

    protected void onComplete(DownloadTask task) {}

    protected void onRetry(DownloadTask task, Throwable error, int retryCount, long downloadedBytes) {}

    @Override protected final void pending(FileDownloadTask t, long so, long total) { onPending(t, so, total); }
    @Override protected final void started(FileDownloadTask t) { onStart(t); }
    @Override protected final void connected(FileDownloadTask t, String etag, boolean cont, long so, long total) { onPaused(t, etag, cont, so, total); }
    @Override protected final void progress(FileDownloadTask t, long so, long total) { onProgress(t, so, total); }
    @Override protected final void retry(FileDownloadTask t, Throwable ex, int times, long so) { onRetry(t, ex, times, so); }
    @Override protected final void completed(FileDownloadTask t) { onComplete(t); }
    @Override protected final void paused(FileDownloadTask t, long so, long total) { onCancelled(t, so, total); }
    @Override protected final void error(FileDownloadTask t, Throwable e) { onError(t, e); }
    @Override protected final void warn(FileDownloadTask t) { onQueued(t); }
}
