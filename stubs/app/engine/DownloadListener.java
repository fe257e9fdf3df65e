package app.engine;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Stand-in name for the download engine's listener (FileDownloader's, see FileDownloadListener); each
 * engine event is handed to the method of the same signature: connected -> onPaused(etag, isContinue ...),
 * paused -> onCancelled, warn (already queued) -> onQueued.
 */
public abstract class DownloadListener extends FileDownloadListener {
    protected void onQueued(DownloadTask task) {}

    protected void onStart(DownloadTask task) {}

    protected void onProgress(DownloadTask task, long downloadedBytes, long totalBytes) {}

    /**
     * Gets the engine's connected event: reason is the server's ETag, and resumed tells whether
     * already-saved bytes are continued.
     */
    protected void onPaused(DownloadTask task, String reason, boolean resumed, long downloadedBytes, long totalBytes) {}

    protected void onError(DownloadTask task, Throwable error) {}

    protected void onCancelled(DownloadTask task, long downloadedBytes, long totalBytes) {}

    protected void onPending(DownloadTask task, long downloadedBytes, long totalBytes) {}

    protected void onComplete(DownloadTask task) {}

    protected void onRetry(DownloadTask task, Throwable error, int retryCount, long downloadedBytes) {}

    /**
     * Each callback casts the engine's task to app.engine.DownloadTask, which fails for any task
     * that lacks that interface.
     */
    @Override protected final void pending(BaseDownloadTask t, long so, long total) { onPending((DownloadTask) t, so, total); }
    @Override protected final void started(BaseDownloadTask t) { onStart((DownloadTask) t); }
    @Override protected final void connected(BaseDownloadTask t, String etag, boolean cont, long so, long total) { onPaused((DownloadTask) t, etag, cont, so, total); }
    @Override protected final void progress(BaseDownloadTask t, long so, long total) { onProgress((DownloadTask) t, so, total); }
    @Override protected final void retry(BaseDownloadTask t, Throwable ex, int times, long so) { onRetry((DownloadTask) t, ex, times, so); }
    @Override protected final void completed(BaseDownloadTask t) { onComplete((DownloadTask) t); }
    @Override protected final void paused(BaseDownloadTask t, long so, long total) { onCancelled((DownloadTask) t, so, total); }
    @Override protected final void error(BaseDownloadTask t, Throwable e) { onError((DownloadTask) t, e); }
    @Override protected final void warn(BaseDownloadTask t) { onQueued((DownloadTask) t); }
}
