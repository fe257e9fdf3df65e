package com.liulishuo.filedownloader.util;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in for FileDownloader's FileDownloadHelper (outside library, not served): getAppContext() the context given to setup. */
public class FileDownloadHelper {
    public static Context getAppContext() {
        return FileDownloader.getContext();
    }
}
