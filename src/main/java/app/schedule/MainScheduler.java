package app.schedule;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import tb.g_2;

public final class MainScheduler {

    private static final AtomicReference<MainScheduler> instance = new AtomicReference<>();

    private final g_2 scheduler;

    private MainScheduler() {
        g_2 storedVal = ub.a_2.a().b()
                .b();
        if (storedVal != null) {
            scheduler = storedVal;
        } else {
            scheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    private static MainScheduler getInstance() {
        for (;;) {
            MainScheduler current = instance.get();
            if (current != null) {
                return current;
            }
            MainScheduler update = new MainScheduler();
            if (instance.compareAndSet(null, update)) {
                return update;
            }

        }
    }

    public static g_2 getScheduler() {
        return getInstance().scheduler;
    }

}
