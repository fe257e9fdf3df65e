package N6;

import com.liulishuo.filedownloader.FileDownloader;

/** Adapter: FileDownloader's CustomComponentHolder under its obfuscated name: j() getImpl, f() the task database. */
public class c_2 {
    private static final c_2 instance = new c_2();
    private final Database database = new Database();

    public static c_2 j() {
        return instance;
    }

    public Database f() {
        return database;
    }

    public static class Database {
        /** find(id): the kept model, or null. */
        public T6.c_2 k(int id) {
            return FileDownloader.getImpl().find(id);
        }
    }
}
