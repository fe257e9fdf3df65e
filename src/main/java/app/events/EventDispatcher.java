package app.events;

/** Hands the download engine's internal events to the app's event bus. */
public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Object event) {
        if (event != null) org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
