package Y6;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/** Adapter: FileDownloader's FileDownloadHelper under its obfuscated name: a() the context given to setup. */
public class j_2 {
    public static Context a() {
        return FileDownloader.getContext();
    }
}
