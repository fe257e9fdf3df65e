package Y6;

import com.liulishuo.filedownloader.FileDownloader;

/** Adapter: FileDownloader's FileDownloadUtils under its obfuscated name. */
public class m_2 {
    /** generateId(url, path) */
    public static int p(String url, String path) {
        return FileDownloader.generateId(url, path);
    }

    /** getTempPath(targetPath) */
    public static String y(String targetPath) {
        return FileDownloader.getTempPath(targetPath);
    }

    /** convertContentLengthString: the length, or -1 when there is none */
    public static long O(String length) {
        if (length == null) return -1;
        try {
            return Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
