package jb;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter: greenrobot EventBus under its obfuscated name ({@code c()} getDefault, {@code l} post,
 * {@code p} register, {@code r} unregister, {@code j} isRegistered). Hands on to the default bus.
 */
public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    public static c_2 c() {
        return DEFAULT;
    }

    public void l(Object event) {
        EventBus.getDefault().post(event);
    }

    public void p(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void r(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public boolean j(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
