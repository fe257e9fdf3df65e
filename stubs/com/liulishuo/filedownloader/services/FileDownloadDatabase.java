package com.liulishuo.filedownloader.services;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadModel;

/** Stand-in for FileDownloader's task database (outside library, not served): what the engine keeps by id. */
public class FileDownloadDatabase {
    /** The kept model, or null. */
    public FileDownloadModel find(int id) {
        return FileDownloader.getImpl().find(id);
    }
}
