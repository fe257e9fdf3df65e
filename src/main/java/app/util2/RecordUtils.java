/*
 * Helpers for retrying and dispatching Record items. A record's flags value works as a counter,
 * checked against RemoteConfig.getIntDefault3 as a limit and against two RetryConfig sentinel
 * values, getMaxBytes and getMinBytes. canRetry, markCompleted and bumpPriority gate or reset that
 * counter. handleResult applies the outcome of a lookup to the stored record and notifies
 * listeners. dispatchPending and dispatchRecent post matching records to a Handler as message 8,
 * staggered by 100 ms, and handleMessage processes one such message. Records are matched by
 * RecordKeys.buildKey over name and file path, and are only sent on when their
 * DownloadStatusTracker status is -2, -1, 0, 10 or 11.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import androidx.core.app.TextReceiver;

import java.util.ArrayList;

import app.bus.EventDispatcher;
import app.download.RetryConfig;
import app.download.VideoInfo;
import app.downloader.DownloadStatusTracker;
import app.events.RecordEvent;
import app.ids.CipherStrings;
import app.network.NetworkUtils;
import app.records.RecordStore;
import app.settings.AppContextHolder;
import app.settings.DownloadManager;
import app.settings.RecordKeys;
import network.NetworkChecks;

public class RecordUtils {
    public interface RecordCallback {
        public void onRecord(Record record);
    }

    public interface RecordResultCallback {
        public void onSuccess(Record record);
        public void onFailure(Record record);
    }

    /**
     * Returns true only when the counter is within the limit and not the getMaxBytes sentinel, the
     * remote string check passes, the path is a target domain, the description is allowed, and the
     * stored record looked up by this record's getSize value is also within the limit.
     */
    public static boolean canRetry(Context context, Record record) {
        if (context != null && record != null && record.getFlags() <= RemoteConfig.getIntDefault3(context) && record.getFlags() != RetryConfig.getMaxBytes()
                && RemoteConfig.isStringEqualsDefault(context)) {
            if (!CategoryHelper.isTargetDomain(context, record.getFilePath(context))) {
                return false;
            }
            if (!NetworkUtils.isAllowed(context, record.getDescription())) {
                return false;
            }
            Record record2 = RecordStore.getInstance().findRecordById(context, record.getSize());
            if (record2 != null && record2.getFlags() <= RemoteConfig.getIntDefault3(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing without a config or with a zero timestamp. The timestamp is the id used to look
     * up the stored record.
     */
    public static void handleResult(Context context, String result, boolean specialRetry, RetryConfig config, RecordResultCallback callback) {
        if (config != null && config.getTimestamp() != 0) {
            Record record = null;
            // Set once the record is saved; until then the finally block falls back to a plain update
            boolean handled = false;
            try {
                if (specialRetry) {
                    ArrayList<VideoInfo> infos2 = DownloadManager.getInstance().getSortedTasks(result);
                    VideoInfo info = null;
                    boolean shouldRetryDownload = false;
                    // A non-zero retries value selects the task whose duration equals it. With
                    // retries 0 the last sorted task is taken and shouldRetryDownload is set.
                    if (config.getRetries() != 0) {
                        for (int i = 0; i < infos2.size(); i++) {
                            if (infos2.get(i).getDuration() == config.getRetries()) {
                                info = infos2.get(i);
                                break;
                            }
                        }
                    } else if (infos2.size() > 0) {
                        info = infos2.get(infos2.size() - 1);
                        shouldRetryDownload = true;
                    }
                    // No matching task marks the record with the getMaxBytes sentinel, which
                    // canRetry and markCompleted then reject.
                    if (info == null) {
                        record = RecordStore.getInstance().findRecordById(context, config.getTimestamp());
                        if (record == null) {
                            // This return and the others inside the try still run the finally
                            // block. It only acts while handled is false.
                            return;
                        }
                        record.setFlags(RetryConfig.getMaxBytes());
                        RecordStore.getInstance().updateRecordValue(context, record);
                        handled = true;
                        EventDispatcher.getDefault().post(new RecordEvent(record));
                        EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        DiagnosticLogger.log(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getFileName());
                        return;
                    }
                    record = RecordStore.getInstance().findRecordById(context, config.getTimestamp());
                    if (record == null || !info.getTitle().equals(record.getDescription())) {
                        // A title mismatch returns with handled false, so the finally block still
                        // adds one to the stored counter and posts an event.
                        return;
                    }
                    if (shouldRetryDownload) {
                        EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        DiagnosticLogger.log(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getFileName());
                        if (callback != null) {
                            callback.onFailure(record);
                        }
                        EventReporter.reportChunkedPair(AppContextHolder.getAppContext(), record.getDescription(), record.getName());
                    }
                    // A successful match counts the attempt and stores the task's JSON. A subtitle
                    // is set only when the result is reachable and the task has an extension.
                    record.setFlags(record.getFlags() + 1);
                    record.setJson(info.getJson());
                    if (!TextUtils.isEmpty(result) && NetworkUtils.isReachable(context, result) && !TextUtils.isEmpty(info.getExtension())) {
                        record.setSubtitle(info.getExtension());
                    }
                    RecordStore.getInstance().updateRecordName(context, record, info.getJson());
                } else {
                    record = RecordStore.getInstance().findRecordById(context, config.getTimestamp());
                    if (record == null) {
                        return;
                    }
                    record.setFlags(record.getFlags() + 1);
                    RecordStore.getInstance().updateRecordValue(context, record);
                }
                handled = true;
                EventDispatcher.getDefault().post(new RecordEvent(record));
                // If the counter held the getMinBytes sentinel before this increment, onSuccess is
                // skipped.
                if (record.getFlags() - 1 != RetryConfig.getMinBytes() && callback != null) {
                    callback.onSuccess(record);
                }
                EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                DiagnosticLogger.log(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getFileName());
            } finally {
                if (!handled) {
                    if (record == null) {
                        record = RecordStore.getInstance().findRecordById(context, config.getTimestamp());
                    }
                    if (record != null) {
                        record.setFlags(record.getFlags() + 1);
                        RecordStore.getInstance().updateRecordValue(context, record);
                        EventDispatcher.getDefault().post(new RecordEvent(record));
                        if (record.getFlags() - 1 != RetryConfig.getMinBytes() && callback != null) {
                            callback.onSuccess(record);
                        }
                        EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    } else {
                        EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    }
                }
            }
        }
    }

    /**
     * Sets the counter to the getMinBytes sentinel under the same gates as canRetry, minus the
     * stored-copy check. Records already holding either sentinel are left alone.
     */
    static void markCompleted(Context context, Record record) {
        if (context != null && record != null && record.getFlags() <= RemoteConfig.getIntDefault3(context) && record.getFlags() != RetryConfig.getMaxBytes() && record.getFlags() != RetryConfig.getMinBytes()
                && RemoteConfig.isStringEqualsDefault(context)) {
            boolean shouldUpdate = true;
            if (!CategoryHelper.isTargetDomain(context, record.getFilePath(context))) {
                shouldUpdate = false;
            } else if (!NetworkUtils.isAllowed(context, record.getDescription())) {
                shouldUpdate = false;
            }
            if (shouldUpdate) {
                record.setFlags(RetryConfig.getMinBytes());
                RecordStore.getInstance().updateRecordValue(context, record);
            }
        }
    }

    /**
     * Acts only on records whose counter is above the limit. It resets the counter to the limit,
     * or to one below it when the P flag is on and the host is blocked, e.g. limit 3 and counter 5
     * becomes 3 or 2.
     */
    public static boolean bumpPriority(Context context, Record record) {
        if (context == null || record == null || record.getFlags() <= RemoteConfig.getIntDefault3(context) || !RemoteConfig.isStringEqualsDefault(context)) {
            return false;
        }
        boolean shouldContinue = false;
        shouldContinue = NetworkUtils.isAllowed(context, record.getDescription());

        if (shouldContinue) {
            if (RemoteConfig.isFlagPEnabled(context) && NetworkChecks.isHostBlocked(context, record.getDescription())) {
                record.setFlags(RemoteConfig.getIntDefault3(context) - 1);
            } else {
                record.setFlags(RemoteConfig.getIntDefault3(context));
            }
            RecordStore.getInstance().updateRecordValue(context, record);
            return true;
        }
        return false;
    }

    /**
     * Linear scan that skips levels 1000, 1001 and 1002. It returns the first record whose built
     * key equals key, or null.
     */
    private static Record findRecord(Context context, int key, ArrayList<Record> records) {
        if (context == null || records == null) {
            return null;
        }
        for (int j = 0; j < records.size(); j++) {
            Record record = records.get(j);
            if (record != null && record.getLevel() != 1000 && record.getLevel() != 1001 && record.getLevel() != 1002) {
                int key2 = RecordKeys.buildKey(record.getName(),record.getFilePath(context));
                if (key == key2) {
                    return record;
                }
            }
        }
        return null;
    }

    public static void handleMessage(Context context, Message message, BaseAdapter adapter, RecordCallback callback) {
        if (context != null && message != null) {
            Record record = (Record) message.obj;
            if (record == null) {
                return;
            }
            // The counter reset runs before the status check, so even records that are not
            // forwarded get reset and refresh the adapter.
            if (RecordUtils.bumpPriority(context, record)) {
                EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                DiagnosticLogger.log(context, CipherStrings.decrypt("", "") + record.getFileName());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            int key = RecordKeys.buildKey(record.getName(),record.getFilePath(context));
            byte status = DownloadStatusTracker.getInstance().getStatus(key);
            // The same five status values are tested in both dispatch methods. All three places
            // need to change together.
            if (!(status == -2 || status == -1 || status == 0 || status == 11 || status == 10)) {
                return;
            }
            if (callback != null) {
                callback.onRecord(record);
            }
        }
    }

    public static void dispatchPending(Context context, ArrayList<Record> records, Handler handler, String name) {
        int currentIndex = 0;
        if (context != null && records != null && handler != null) {
            EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            // Keys from RecentItems come first. Keys of other eligible records, outside levels
            // 1000 to 1002 and with a count other than 2, are appended without duplicates.
            ArrayList<Integer> remainingIds = RecentItems.getInstance(context).getItems(context);
            for (int i = 0; i < records.size(); i++) {
                Record record = records.get(i);
                if (record.getLevel() != 1000 && record.getLevel() != 1001 && record.getLevel() != 1002) {
                    if (record.getCount() != 2) {
                        int key = RecordKeys.buildKey(record.getName(),record.getFilePath(context));
                        if (!remainingIds.contains(Integer.valueOf(key))) {
                            remainingIds.add(key);
                        }
                    }
                }
            }
            while (currentIndex < remainingIds.size()) {
                int key2 = remainingIds.get(currentIndex).intValue();
                Record record2 = RecordUtils.findRecord(context, key2, records);
                if (record2 != null) {
                    byte status = DownloadStatusTracker.getInstance().getStatus(key2);
                    if (status == -2 || status == -1 || status == 0 || status == 11 || status == 10) {
                        Message message = Message.obtain();
                        message.obj = record2;
                        message.what = 8;
                        // The delay is the key's index times 100 ms, e.g. the fourth key is sent
                        // after 300 ms. Skipped keys still advance the index.
                        handler.sendMessageDelayed(message, ((long) currentIndex) * 100);
                    }
                }
                currentIndex++;
            }
            // name is passed on only when the context itself implements TextReceiver.
            if (!TextUtils.isEmpty(name) && (context instanceof TextReceiver)) {
                ((TextReceiver) context).receiveText(name, 1);
            }
        }
    }

    public static void dispatchRecent(Context context, ArrayList<Record> records, Handler handler) {
        if (context != null && records != null && handler != null) {
            // Works like dispatchPending but only over RecentIdStore ids, which are empty unless
            // the V flag is on.
            ArrayList<Integer> ids = RecentIdStore.getInstance(context).getIds(context);
            for (int j = 0; j < ids.size(); j++) {
                int key = ids.get(j).intValue();
                Record record = RecordUtils.findRecord(context, key, records);
                if (record != null) {
                    byte status = DownloadStatusTracker.getInstance().getStatus(key);
                    if (status == -2 || status == -1 || status == 0 || status == 11 || status == 10) {
                        Message message = Message.obtain();
                        message.obj = record;
                        message.what = 8;
                        handler.sendMessageDelayed(message, ((long) j) * 100);
                    }
                }
            }
        }
    }
}
