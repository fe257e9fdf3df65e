package events;

import android.supprot.design.widgit.vo.Record;

/** A download record's file was renamed or moved out of the private vault. */
public class RecordUpdatedEvent {
    public final Record record;

    public RecordUpdatedEvent(Record record) {
        this.record = record;
    }
}
