package app.progress;

/** Which task of the download engine holds a file: its id, and the file's name and path. */
public class ProgressInfo {
    public final int taskId;
    public final String fileName;
    public final String filePath;

    public ProgressInfo(int taskId, String fileName, String filePath) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
