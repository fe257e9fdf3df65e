/*
 * Builds three plain event objects for the download engine, each tagged with the engine's task id:
 * progress with its total bytes, a finished file, and a running task with its url, file name and
 * retry flag. The constructors are package-private, so code outside this package gets these events
 * only through the static create methods. EventDispatcher can then post any of them on the app's
 * bus.
 */
package app.events;

import java.io.File;

import app.progress.ProgressInfo;

/** The download engine's internal events: a task that is already complete, found as a file, or already running. */
public class EventFactory {
    public static class ProgressEvent {
        public final int taskId;
        public final long totalBytes;
        public final ProgressInfo info;

        /**
         * Every field is final, so an event keeps the values it was built with.
         */
        ProgressEvent(int taskId, long totalBytes, ProgressInfo info) {
            this.taskId = taskId;
            this.totalBytes = totalBytes;
            this.info = info;
        }
    }

    public static class FileEvent {
        public final int taskId;
        public final File file;
        public final boolean includeSuffix;

        FileEvent(int taskId, File file, boolean includeSuffix) {
            this.taskId = taskId;
            this.file = file;
            this.includeSuffix = includeSuffix;
        }
    }

    public static class RunningTaskEvent {
        public final int taskId;
        public final String url;
        public final String fileName;
        /**
         * True when the caller reports this task as a retry.
         */
        public final boolean retry;

        RunningTaskEvent(int taskId, String url, String fileName, boolean retry) {
            this.taskId = taskId;
            this.url = url;
            this.fileName = fileName;
            this.retry = retry;
        }
    }

    public static ProgressEvent createProgressEvent(int taskId, long totalBytes, ProgressInfo info) {
        return new ProgressEvent(taskId, totalBytes, info);
    }

    public static FileEvent createFileEvent(int taskId, File file, boolean includeSuffix) {
        return new FileEvent(taskId, file, includeSuffix);
    }

    public static RunningTaskEvent createTaskEvent(int taskId, String url, String fileName, boolean retry) {
        return new RunningTaskEvent(taskId, url, fileName, retry);
    }
}
