package app.downloader;

/** Stand-in name for a task of the download engine (see app.download.DownloadTask). */
public interface DownloadTask extends app.download.DownloadTask {
}
