/*
 * Dialog listener bound to one adapter and one record: the negative choice deletes that record
 * through the adapter's activity, and the positive choice does nothing.
 */
package app.list;

import android.supprot.design.widgit.vo.Record;

import app.dialog.MessageDialog;
import app.download.support.MediaRecordHelper;

class RecordActionCallback implements MessageDialog.DialogListener {
    final RecordAdapter2 adapter;
    final Record record;

    RecordActionCallback(RecordAdapter2 adapter, Record record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
        MediaRecordHelper.deleteRecord(adapter.activity, record);
    }
}
