package events;

/** Adapter: greenrobot EventBus under the name events.EventDispatcher; hands on to its default bus. */
public final class EventDispatcher {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
