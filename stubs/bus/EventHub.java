package bus;

/** Adapter: greenrobot EventBus under the name bus.EventHub; hands on to its default bus. */
public final class EventHub {
    public static org.greenrobot.eventbus.EventBus getInstance() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
