/*
 * Lists the records a post link produced in a dialog and, on a tap, starts a download of the
 * chosen one. show builds one label per record at the same index, so the tapped position indexes
 * straight back into data. download resolves the record into a group, saves it, sets AppState,
 * queues the task and posts a DownloadCommandEvent on the default EventBus.
 */
package results;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.db.RecordStore;
import app.download.util.FileHelper;
import app.events.DownloadCommandEvent;
import app.ids.ResourceIds;
import app.model3.AppState;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the media a post link gave (one line each: its kind and title); the one picked is saved
 * as a record and queued to the download engine, and the input tab shows it.
 */
public class ResultPresenter {

    public static AlertDialog show(Activity activity, ArrayList<ResourceRecord> data) {
        // Kept parallel to data: label i describes data.get(i), and the click handler relies on
        // that.
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            ResourceRecord record = data.get(i);
            String kind = activity.getString(kindOf(record.getErrorCode()));
            // An empty title gives the kind alone; otherwise the label is "kind · title".
            labels[i] = TextUtils.isEmpty(record.getTitle()) ? kind : kind + " · " + record.getTitle();
        }
        return new AlertDialog.Builder(activity)
                .setTitle(ResourceIds.results_title)
                .setItems(labels, (dialog, which) -> download(activity, data.get(which)))
                .setNegativeButton(ResourceIds.cancel, null)
                .show();
    }

    static void download(Activity activity, ResourceRecord record) {
        // The group is resolved first because the save, the state update, the queueing and the
        // event all use it.
        ResourceGroup group = FileHelper.resolvePath(record);
        RecordStore.getInstance().save(activity, group);
        AppState.running = true;
        AppState.lastVersion = group.fileName;
        FileHelper.queueDownloadTask(activity, group);
        EventBus.getDefault().post(new DownloadCommandEvent(group, 1, group.fileName));
    }

    private static int kindOf(int type) {
        // The error code chooses the label: 10 gives HD video, 11 and 13 give video, 14 gives
        // album, and anything else, such as 12, gives image.
        switch (type) {
            case 10:
                return ResourceIds.result_video_hd;
            case 11:
            case 13:
                return ResourceIds.result_video;
            case 14:
                return ResourceIds.result_album;
            default:
                return ResourceIds.result_image;
        }
    }
}
