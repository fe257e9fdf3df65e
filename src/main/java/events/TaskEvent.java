package events;

/** A browser download changed (posted by DownloadController as app.events.TaskEvent, which extends it). */
public class TaskEvent {
    public String filePath;
    public byte status;
    public long downloaded;
    public long totalBytes;
    /** bytes per second */
    public long speed;
}
