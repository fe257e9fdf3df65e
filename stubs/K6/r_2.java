package K6;

import com.liulishuo.filedownloader.FileDownloader;

/** Adapter: FileDownloader (the engine in stubs/com/liulishuo/filedownloader) under its obfuscated name. */
public class r_2 {
    private static final r_2 instance = new r_2();

    /** getImpl */
    public static r_2 f() {
        return instance;
    }

    private FileDownloader impl() {
        return FileDownloader.getImpl();
    }

    /** create(url) */
    public a_2 e(String url) {
        return impl().create(url);
    }

    /** start(listener, isSerial): starts the queued tasks of this listener */
    public int u(g_2 listener, boolean isSerial) {
        return impl().start(listener, isSerial);
    }

    /** getTotal(id) */
    public long m(int id) {
        return impl().getTotal(id);
    }

    /** getSoFar(id) */
    public long i(int id) {
        return impl().getSoFar(id);
    }

    /** getStatus(id, path) */
    public byte j(int id, String path) {
        return impl().getStatus(id, path);
    }

    /** getStatus(url, path) */
    public byte k(String url, String path) {
        return impl().getStatus(url, path);
    }

    /** clear(id, targetFilePath) */
    public boolean d(int id, String targetFilePath) {
        return impl().clear(id, targetFilePath);
    }

    /** isServiceConnected */
    public boolean o() {
        return impl().isServiceConnected();
    }

    /** bindService */
    public void b() {
        impl().bindService();
    }
}
