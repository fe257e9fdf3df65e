package events;

/** Adapter: greenrobot EventBus under the name events.EventHub; hands on to its default bus. */
public final class EventHub {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
