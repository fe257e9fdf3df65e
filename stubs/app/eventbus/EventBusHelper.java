package app.eventbus;

import org.greenrobot.eventbus.EventBus;

/** Adapter: the app's helper over greenrobot EventBus; registers a subscriber once on the default bus. */
public final class EventBusHelper {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
