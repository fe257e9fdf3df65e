package conversion;

import android.supprot.design.widgit.vo.Record;

/** A downloaded record was converted: it now points to the new file. */
public class ConversionEvent {
    public final Record record;

    public ConversionEvent(Record record) {
        this.record = record;
    }
}
