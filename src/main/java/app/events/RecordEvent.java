package app.events;

import android.supprot.design.widgit.vo.Record;

/** A download record's name or retry state changed. */
public class RecordEvent {
    public final Record record;

    public RecordEvent(Record record) {
        this.record = record;
    }
}
