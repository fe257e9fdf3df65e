package messages;

/** The play position (progress) of the record with this id changed. */
public class RecordStateEvent {
    public final long recordId;
    public final int progress;

    public RecordStateEvent(long recordId, int progress) {
        this.recordId = recordId;
        this.progress = progress;
    }
}
