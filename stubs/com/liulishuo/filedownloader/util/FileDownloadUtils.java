package com.liulishuo.filedownloader.util;

import com.liulishuo.filedownloader.FileDownloader;

/** Stand-in for FileDownloader's FileDownloadUtils (outside library, not served). */
public class FileDownloadUtils {
    public static int generateId(String url, String path) {
        return FileDownloader.generateId(url, path);
    }

    public static String getTempPath(String targetPath) {
        return FileDownloader.getTempPath(targetPath);
    }

    /** The length, or -1 when there is none. */
    public static long convertContentLengthString(String length) {
        if (length == null) return -1;
        try {
            return Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
