package app.processing;

import app.engine.DownloadTask;

/** Post-processing of a finished download (e.g. joining its parts), loaded by a class name the app keeps hidden. */
public interface TaskProcessor {
    void process(String args, DownloadTask task);
}
