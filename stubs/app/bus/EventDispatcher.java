package app.bus;

/** Adapter: greenrobot EventBus under the name app.bus.EventDispatcher; hands on to its default bus. */
public final class EventDispatcher {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
