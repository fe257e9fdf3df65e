package events;

/** A device media file of this type (3 video, 4 audio, 5 image) was renamed or deleted. */
public class MediaChangedEvent {
    public final int mediaType;

    public MediaChangedEvent(int mediaType) {
        this.mediaType = mediaType;
    }
}
