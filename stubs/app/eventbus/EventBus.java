package app.eventbus;

/** Adapter: greenrobot EventBus under the name app.eventbus.EventBus; hands on to its default bus. */
public final class EventBus {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
