package bus;

/** Adapter: greenrobot EventBus under the name bus.EventDispatcher; hands on to its default bus. */
public final class EventDispatcher {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
