package app.task;

import java.util.ArrayList;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * A social-site download task changed; ScoreCalculator fills in the progress of its group and posts it.
 * taskKey: the file's URL (a member of its group), groupKey: the group (the task's tag); as the
 * DownloadEvent the screens receive, url is the file's path and fileName the post it belongs to (tag 101).
 */
public class TaskProgressEvent extends events.DownloadEvent {
    public final String taskKey;
    public final String groupKey;
    public ArrayList<String> groupTasks;
    public final long currentSize;
    public final long totalSize;
    /** the failure of an error event (status -1), as ScoreCalculator is given it */
    public String error;

    public TaskProgressEvent(BaseDownloadTask task) {
        this.taskKey = task.getUrl();
        this.groupKey = task.getTag() == null ? "" : String.valueOf(task.getTag());
        this.url = task.getPath();
        Object post = task.getTag(101);
        this.fileName = post == null ? "" : String.valueOf(post);
        this.status = task.getStatus();
        this.currentSize = task.getDownloadedBytes();
        this.totalSize = task.getTotalBytes();
        this.progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
    }
}
