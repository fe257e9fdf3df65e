package events;

import android.supprot.design.widgit.vo.Record;

/** A download record was added to a list: a new download, or a file moved into the private vault. */
public class RecordAddedEvent {
    public final Record record;

    public RecordAddedEvent(Record record) {
        this.record = record;
    }
}
