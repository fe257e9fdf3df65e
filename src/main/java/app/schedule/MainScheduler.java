/*
 * Provides one process-wide Scheduler for the main thread, created lazily on first request. It
 * uses the scheduler supplied by the RxAndroid schedulers hook when there is one, and otherwise a
 * HandlerScheduler on the main Looper.
 */
package app.schedule;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;

public final class MainScheduler {

    private static final AtomicReference<MainScheduler> instance = new AtomicReference<>();

    private final Scheduler scheduler;

    private MainScheduler() {
        Scheduler storedVal = RxAndroidPlugins.getInstance().getSchedulersHook()
                .getMainThreadScheduler();
        if (storedVal != null) {
            scheduler = storedVal;
        } else {
            scheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    /**
     * Lock-free lazy init: racing callers may each build an instance, but only the first
     * compareAndSet stores one, and the others loop and return that stored instance.
     */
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

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

}
