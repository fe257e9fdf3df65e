/*
 * Holds the finished download's record, fixed at construction, for the bus's listeners.
 */
package app.events;

import android.supprot.design.widgit.vo.Record;

/** A browser download finished. */
public class TaskCompletedEvent {
    public final Record record;

    public TaskCompletedEvent(Record record) {
        this.record = record;
    }
}
