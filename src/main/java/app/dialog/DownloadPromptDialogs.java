package app.dialog;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;

import app.download.support.MediaRecordHelper;
import app.ids.ResourceIds;
import app.records.RecordStore;

/** The prompt shown when the website-files screen opens for a download just finished: open it now or later. */
public class DownloadPromptDialogs {
    public static final DownloadPromptDialogs INSTANCE = new DownloadPromptDialogs();
    private boolean recordSaved;

    /** Whether the file of the last prompt was opened from it. */
    public boolean isRecordSaved() {
        return recordSaved;
    }

    public void setRecordSaved(boolean recordSaved) {
        this.recordSaved = recordSaved;
    }

    public void showDownloadPrompt(Activity activity, long id) {
        Record record = RecordStore.getInstance().findRecordById(activity, id);
        if (record == null) {
            return;
        }
        new MessageDialog.Builder().setTitle(record.getFileName())
                .setNegativeText(activity.getString(ResourceIds.recordOpen))
                .setPositiveText(activity.getString(ResourceIds.recordLater))
                .setListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onNegative() {
                        recordSaved = true;
                        MediaRecordHelper.openRecord(activity, record);
                    }

                    @Override
                    public void onPositive() {
                    }
                }).build().show(activity);
    }
}
