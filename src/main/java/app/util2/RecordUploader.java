/*
 * Marks records as completed and then refreshes the download manager. syncRecord handles one
 * record. syncRecords handles a list, skipping some records, then refreshes everything and clears
 * the download controller's backoff states. An exception while marking is logged and does not stop
 * the refresh.
 */
package app.util2;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import java.util.List;

import app.download.DownloadManager;
import app.logging.ErrorLogger;
import app.settings.RecordKeys;

public class RecordUploader {

    public static void syncRecord(Context context, Record record) {
        if (context != null && record != null) {
            try {
                RecordUtils.markCompleted(context, record);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.getInstance().logException(context, e);
            }
            
            // The refresh runs even when marking failed, keyed by the record's name and file path.
            DownloadManager.getInstance().refresh(RecordKeys.build(record.getName(), record.getFilePath(context)));
        }
    }

    public static void syncRecords(Context context, List<Record> records) {
        // A null context, a null list or an empty list does nothing, not even a refresh.
        if (context != null && records != null && records.size() != 0) {
            try {
                for (Record record : records) {
                    // Records with level 1000, 1001 or 1002, or with count 2, are left unmarked.
                    if (record.getLevel() == 1000 ||
                            record.getLevel() == 1002 ||
                            record.getLevel() == 1001 ||
                            record.getCount() == 2) {
                        continue;
                    }
                    RecordUtils.markCompleted(context, record);
                }
            } catch (Exception e) {
                // One exception ends the loop, so later records in the list stay unmarked, but the
                // full refresh and the backoff reset still run.
                e.printStackTrace();
                ErrorLogger.getInstance().logException(context, e);
            }
            DownloadManager.getInstance().refreshAll();
            DownloadController.clearBackoffStates();
        }
    }
}
