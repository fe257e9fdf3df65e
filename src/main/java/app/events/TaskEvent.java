package app.events;

import app.download.DownloadTask;
import app.util2.RateLimiter;

/** A browser download changed: the engine task's state when it was posted. */
public class TaskEvent extends events.TaskEvent {
    public final DownloadTask task;
    public final String key;
    public final String path;
    public final int taskId;
    public final long total;
    public int progress;
    /** Posted by a poll of the running tasks rather than by an engine event. */
    public final boolean polled;

    public TaskEvent(DownloadTask task) {
        this(task, false);
    }

    public TaskEvent(DownloadTask task, boolean polled) {
        this.task = task;
        this.polled = polled;
        this.key = task.getFilePath();
        this.path = key;
        this.filePath = key;
        this.taskId = task.getId();
        this.status = task.getStatus();
        this.downloaded = task.getDownloadedBytes();
        this.total = task.getTotalBytes();
        this.totalBytes = total;
        this.speed = RateLimiter.getRate(key, downloaded);
        this.progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
    }
}
