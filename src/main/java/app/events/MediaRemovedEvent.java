package app.events;

/** The downloaded media of a post were deleted (its record's key and post link): the input tab hides its card. */
public class MediaRemovedEvent {
    public final long key;
    public final String fileName;

    public MediaRemovedEvent(long key, String fileName) {
        this.key = key;
        this.fileName = fileName;
    }
}
