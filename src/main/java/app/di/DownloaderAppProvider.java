/*
 * Wraps a DownloaderApp instance in a ResourceCallback implementation, exposing it through one
 * final field set once at construction.
 */
package app.di;

import app.callbacks.ResourceCallback;

import videoplayer.videodownloader.downloader.app.DownloaderApp;

public final class DownloaderAppProvider implements ResourceCallback {

    public final DownloaderApp app;

    public DownloaderAppProvider(DownloaderApp downloaderApp) {
        this.app = downloaderApp;
    }
}
