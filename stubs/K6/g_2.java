package K6;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadTask;

/** Adapter: FileDownloader's FileDownloadListener under its obfuscated name; each engine event is handed to its letter. */
public abstract class g_2 extends FileDownloadListener {
    /** completed */
    protected void b(a_2 task) {}

    /** blockComplete */
    protected void c(a_2 task) {}

    /** error */
    protected void d(a_2 task, Throwable e) {}

    /** started */
    protected void j(a_2 task) {}

    /** warn: the same task is already queued or running */
    protected void k(a_2 task) {}

    /** connected */
    protected void l(a_2 task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {}

    /** paused */
    protected void m(a_2 task, long soFarBytes, long totalBytes) {}

    /** pending */
    protected void n(a_2 task, long soFarBytes, long totalBytes) {}

    /** progress */
    protected void o(a_2 task, long soFarBytes, long totalBytes) {}

    /** retry */
    protected void p(a_2 task, Throwable ex, int retryingTimes, long soFarBytes) {}

    @Override protected final void pending(FileDownloadTask t, long so, long total) { n(t, so, total); }
    @Override protected final void started(FileDownloadTask t) { j(t); }
    @Override protected final void connected(FileDownloadTask t, String etag, boolean cont, long so, long total) { l(t, etag, cont, so, total); }
    @Override protected final void progress(FileDownloadTask t, long so, long total) { o(t, so, total); }
    @Override protected final void blockComplete(FileDownloadTask t) { c(t); }
    @Override protected final void retry(FileDownloadTask t, Throwable ex, int times, long so) { p(t, ex, times, so); }
    @Override protected final void completed(FileDownloadTask t) { b(t); }
    @Override protected final void paused(FileDownloadTask t, long so, long total) { m(t, so, total); }
    @Override protected final void error(FileDownloadTask t, Throwable e) { d(t, e); }
    @Override protected final void warn(FileDownloadTask t) { k(t); }
}
