package events;

/** Posted on the event bus when an ad manager's state changed; {@code type} names the manager. */
public class SelectionChangedEvent {
    public final int type;

    public SelectionChangedEvent(int type) {
        this.type = type;
    }
}
