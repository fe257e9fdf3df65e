package app.task;

import app.model.DownloadTask;

/** The download engine's check of a task before it runs. */
public interface TaskValidator {
    /** The id of another task that holds this file, 0 if none. */
    int check(String fileName, int taskId);

    boolean isValid(DownloadTask task);
}
