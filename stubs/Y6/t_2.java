package Y6;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Adapter: FileDownloader's background executor under its obfuscated name: c() the instance, a(r) runs r off the main thread. */
public class t_2 {
    private static final t_2 instance = new t_2();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FileDownloader-executor");
        t.setDaemon(true);
        return t;
    });

    public static t_2 c() {
        return instance;
    }

    public void a(Runnable runnable) {
        executor.execute(runnable);
    }
}
