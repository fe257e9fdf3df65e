package app.events;

/** The download record with this id (its size field) was deleted. */
public class RecordRemovedEvent {
    public final long size;

    public RecordRemovedEvent(long size) {
        this.size = size;
    }
}
