package com.liulishuo.filedownloader.download;

import com.liulishuo.filedownloader.services.FileDownloadDatabase;

/** Stand-in for FileDownloader's CustomComponentHolder (outside library, not served): getImpl(), the task database. */
public class CustomComponentHolder {
    private static final CustomComponentHolder instance = new CustomComponentHolder();
    private final FileDownloadDatabase database = new FileDownloadDatabase();

    public static CustomComponentHolder getImpl() {
        return instance;
    }

    public FileDownloadDatabase getDatabaseInstance() {
        return database;
    }
}
