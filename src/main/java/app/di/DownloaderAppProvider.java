package app.di;

import r.a_2;

import videoplayer.videodownloader.downloader.app.DownloaderApp;

public final class DownloaderAppProvider implements a_2 {

    public final DownloaderApp app;

    public DownloaderAppProvider(DownloaderApp downloaderApp) {
        this.app = downloaderApp;
    }
}
