package app.events;

/** A history item (by its post id) changed, e.g. its download finished. */
public class ItemChangedEvent {
    private final String id;

    public ItemChangedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
