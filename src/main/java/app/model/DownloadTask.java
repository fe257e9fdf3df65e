package app.model;

/** What the download engine's checks read of a task. */
public interface DownloadTask {
    String getUrl();

    String getFileName();
}
