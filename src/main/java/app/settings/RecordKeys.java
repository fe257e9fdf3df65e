package app.settings;

import java.util.Locale;

import com.liulishuo.filedownloader.FileDownloader;

/** The download engine's helpers for task ids and files (FileDownloader's FileDownloadUtils), as the app names them. */
public class RecordKeys {

    /** The engine's id of the task that downloads url to path. */
    public static int buildKey(String url, String path) {
        return FileDownloader.generateId(url, path);
    }

    public static int build(String url, String path) {
        return buildKey(url, path);
    }

    public static int taskId(String url, String path) {
        return buildKey(url, path);
    }

    /** The file the engine writes into until the download of path is complete. */
    public static String tempPath(String path) {
        return FileDownloader.getTempPath(path);
    }

    public static String getSidecarPath(String path) {
        return tempPath(path);
    }

    public static String getEncryptedPath(String path) {
        return tempPath(path);
    }

    public static String formatMessage(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String normalizeName(String prefix) {
        return "FileDownloader-" + prefix;
    }
}
