package app.callbacks;

/** The application's provider, handed to ResourceHolder at the start (app.di.DownloaderAppProvider). */
public interface ResourceCallback {
}
