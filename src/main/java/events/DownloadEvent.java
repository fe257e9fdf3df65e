package events;

/** Progress of a social-site download (posted by ScoreCalculator as app.task.TaskProgressEvent, which extends it). */
public class DownloadEvent {
    /** the post the file belongs to */
    public String fileName;
    /** the file's target path */
    public String url;
    /** 0..100 */
    public int progress;
    public int status;
}
