/*
 * Connects DownloadManager tasks to the app's stored Record objects. startDownload builds a task
 * from a Record, choosing the URL, target path and headers, then runs it and attaches one shared
 * listener. The listener sends each lifecycle callback to a private handler. These handlers post
 * TaskEvent on EventBus, keep TaskManager's task map and wake lock in step, and persist changes
 * through RecordStore and AppConfig. Errors go through onTaskError, which can schedule a delayed
 * restart with per-path doubling backoff, move the target directory, or rewrite a JSON URL and
 * restart. Subclasses supply notifyTaskChanged, saveTaskState and notifyFailure.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import app.bus.EventBus;
import app.check.UrlValidator;
import app.download.PendingItem;
import app.download.VideoInfo;
import app.engine.DownloadListener;
import app.engine.DownloadManager;
import app.engine.DownloadTask;
import app.errors.DownloadException;
import app.events.TaskCompletedEvent;
import app.events.TaskEvent;
import app.ids.CipherStrings;
import app.info.VersionInfo;
import app.logging.ErrorLogger;
import app.network.NetworkUtils;
import app.processing.TaskProcessor;
import app.records.RecordStore;
import app.ids.ColorIds;
import app.ids.ResourceIds;
import app.retry.RetryBackoff;
import app.settings.AppContextHolder;
import app.settings.FeatureConfig;
import app.settings.RecordKeys;
import app.settings.UserAgentConfig;
import app.ui.SnackbarHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// 下载控制器抽象类
public abstract class DownloadController {
    
    /**
     * Created on the first scheduleRetry call. Its messages carry a Record and restart that
     * download. The no-argument Handler constructor binds to the calling thread's Looper, so the
     * first scheduleRetry must run on a thread that has one.
     */
    private Handler handler;
    /**
     * Shared by every task this instance handles. A progress tick for one task also delays the
     * next once-per-second event for every other task.
     */
    private long lastProgressTime = System.currentTimeMillis();
    /**
     * Throttles saveTaskState from onTaskProgress to at most once per 350 ms, again across all
     * tasks of this instance.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * Static, so all controller instances share it. Keys are target file paths, even though
     * parameters call them downloadUrl. Each value holds the last retry delay in seconds. A
     * delayed retry runs only while its key is still present here.
     */
    private static HashMap<String, RetryBackoff> backoffStates = new HashMap<>();
    /**
     * The anonymous listener captures the instance that first built it. Callbacks for tasks
     * started by any other instance still run on that first instance and its fields.
     */
    private static DownloadListener downloadListener;

    // 抽象方法
    public abstract void notifyTaskChanged(DownloadTask task);

    /**
     * Called on cancel, on final failure, and from onTaskProgress at most every 350 ms.
     */
    public abstract void saveTaskState(DownloadTask task);

    /**
     * Called only from onTaskFailed, after the AppConfig counters are saved and only when an app
     * context exists.
     */
    public abstract void notifyFailure(Context context, DownloadTask task);

    /**
     * Posts the event before the subclass hook runs, so bus subscribers see the start first.
     */
    private void notifyTaskStarted(DownloadTask task) {
        EventBus.getDefault().post(new TaskEvent(task));
        notifyTaskChanged(task);
    }

    /**
     * With the map empty, every retry message still queued finds no entry when it fires and does
     * nothing.
     */
    public static void clearBackoffStates() {
        if (backoffStates != null) {
            backoffStates.clear();
        }
    }

    /**
     * Empty keys are ignored. Removing a key cancels the pending restart for that path, and the
     * next failure begins again at 8 s.
     */
    public static void removeBackoffState(String downloadUrl) {
        if (backoffStates != null) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                backoffStates.remove(downloadUrl);
            }
        }
    }

    /**
     * Only runs when the current time is past AppConfig's last-check time. Each call advances the
     * backoff for the task's path, even when the resulting delay is then dropped.
     */
    private void scheduleRetry(final DownloadTask task) {
        // 创建Handler（如果不存在）
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The context is fetched again when the message fires, because the delay can
                    // be many seconds and the app context may be gone by then.
                    Context context = AppContextHolder.getAppContext();
                    if (context != null) {
                        // msg.obj is the task tag that scheduleRetry stores, and it is expected to
                        // be a Record.
                        Record info = (Record) msg.obj;
                        if (info != null) {
                            // Restarts only if the path's backoff entry survived the delay.
                            // Progress, cancel, final failure or a fatal error remove the entry.
                            // The key comes from record.getFilePath(context), which matches
                            // task.getFilePath() because startDownload uses that value as the
                            // target path.
                            if (DownloadController.this.hasBackoffState(info.getFilePath(context))) {
                                if (System.currentTimeMillis() > AppConfig.getInstance(context).getLastCheckTime()) {
                                    DownloadController.this.startDownload(AppContextHolder.getAppContext(), info);
                                }
                            }
                        }
                    }
                }
            };
        }
        if (handler != null) {
            // Same time gate as in handleMessage, checked here before any backoff state is
            // touched.
            if (System.currentTimeMillis() > AppConfig.getInstance(AppContextHolder.getAppContext()).getLastCheckTime()) {
                // 计算下次重试延迟
                long delay = this.nextRetryDelay(task.getFilePath());
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
                if (delay < 24 * 60 * 60 * 1000) {
                    Message message = Message.obtain();
                    // Sends the Record, not the task, because handleMessage builds a fresh task
                    // from it through startDownload.
                    message.obj = task.getTag();
                    this.handler.sendMessageDelayed(message, delay);
                    EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + delay);
                }
            }
        }
    }

    /**
     * Acts only on API 30 or later and only when the error text equals one CipherStrings value. It
     * picks the first directory that accepts a probe file, trying a subfolder of public Downloads,
     * then public Documents, then app-specific storage. It then either repairs the file name in
     * place or points the record at the new directory and restarts.
     */
    private void relocateDownloadedFile(Context context, Record record, DownloadTask task, String errorMessage) {
        if (context != null) {
            if (record != null && task != null) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (errorMessage.equals(CipherStrings.decrypt("", ""))) {
                            EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), Build.MODEL + CipherStrings.decrypt("", "") + VersionInfo.getRelease());
                            File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CipherStrings.decrypt("", ""));
                            File targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), CipherStrings.decrypt("", ""));
                            // isWritableDirectory creates missing directories as a side effect.
                            // The Documents folder is probed only when the Downloads folder fails.
                            if (this.isWritableDirectory(downloadsDir)) {
                                targetDir = downloadsDir;
                            } else if (!this.isWritableDirectory(targetDir)) {
                                // getExternalFilesDir returns null when shared storage is
                                // unavailable. In that case the cache directory plus a suffix is
                                // used instead.
                                targetDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                                if (targetDir == null) {
                                    targetDir = new File(context.getCacheDir().getAbsolutePath() + CipherStrings.decrypt("", ""));
                                }
                                // mkdirs results are not checked here. If both calls fail, the
                                // record still gets this directory.
                                if (!targetDir.exists()) {
                                    targetDir.mkdirs();
                                    if (!targetDir.isDirectory()) {
                                        targetDir.mkdirs();
                                    }
                                }
                            }
                            // If the record already sits in the chosen directory, moving it again
                            // would change nothing. Only the file name is sanitized and the record
                            // state updated, with no restart.
                            if (TextUtils.equals(record.getDirectory(), targetDir.getAbsolutePath())) {
                                EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), Build.MODEL + CipherStrings.decrypt("", "") + VersionInfo.getRelease() + CipherStrings.decrypt("", "") + record.getDirectory() + CipherStrings.decrypt("", "") + record.getFileName());
                                record.setFileName(DownloadFileUtils.sanitizeFileName(context, record.getFileName()));
                                RecordStore.getInstance().updateRecordState(context, record);
                            } else {
                                record.setDirectory(targetDir.getAbsolutePath());
                                RecordStore.getInstance().updateRecordValue(context, record);
                                AppConfig.getInstance(context).setSceneId(targetDir.getAbsolutePath());
                                AppConfig.getInstance(context).saveSettings(context);
                                // Registers the URL/path key with DownloadManager before
                                // startDownload creates the replacement task.
                                DownloadManager.getInstance().enqueue(RecordKeys.buildKey(task.getUrl(), task.getFilePath()), task.getFilePath());
                                this.startDownload(AppContextHolder.getAppContext(), record);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works only while feature flag M is on, the score is not 1, the version is below 4, and
     * CategoryHelper accepts the error text. Each matching error bumps the version. The restart
     * happens only on the error that brings it to 3. Bumps persist only through that branch's
     * updateRecordValue; otherwise they live on the in-memory Record.
     */
    private void retryOnFailure(Context context, final Record record, final DownloadTask task, String errorMessage) {
        if (context != null) {
            if (record != null) {
                if (task != null) {
                    if (RemoteConfig.isFlagMEnabled(context)) {
                        if (record.getScore() != 1) {
                            if (record.getVersion() < 4) {
                                if (CategoryHelper.isSpecialUrl(errorMessage)) {
                                    record.setVersion(record.getVersion() + 1);
                                    // From version 0, the third matching error reaches 3. If
                                    // progress is above 1% then, the next match sets 4 without a
                                    // restart, and the version guard stops all later passes.
                                    if (record.getVersion() == 3) {
                                        // Float threshold example: 50,000,000 total bytes gives
                                        // 500,000.0, so 400,000 downloaded qualifies. With a total
                                        // of 0, only 0 downloaded bytes qualify.
                                        if (task.getDownloadedBytes() <= task.getTotalBytes() / 100.0F) {
                                            record.setScore(1);
                                            // Score 1 and version 4 each close a guard above, so
                                            // this restart happens at most once per record.
                                            record.setVersion(4);
                                            RecordStore.getInstance().updateRecordValue(context, record);
                                            DownloadManager.getInstance().enqueue(RecordKeys.buildKey(task.getUrl(), task.getFilePath()), task.getFilePath());
                                            this.startDownload(AppContextHolder.getAppContext(), record);
                                            EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), record.getDescription());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when creating and deleting the probe file throws nothing. createNewFile returns
     * false without throwing if the probe already exists, which still counts as writable. A
     * missing directory that mkdirs could not create makes createNewFile throw an IOException, so
     * the result is false.
     */
    private boolean isWritableDirectory(File directory) {
        try {
            if (!directory.exists()) {
                directory.mkdirs();
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }
            }
            File probeFile = new File(directory.getAbsolutePath(), CipherStrings.decrypt("", ""));
            probeFile.createNewFile();
            probeFile.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Assumes the task tag is a Record. Updates usage counters and record status, then tells the
     * user through either an EventBus event or a snackbar, depending on a remote flag.
     */
    private void onTaskSuccess(DownloadTask task) {
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            Record record = (Record) task.getTag();
            EventReporter.reportRecord(context, record, 1);
            if (AppConfig.getInstance(context).isAutoPlay()) {
                GeneralUtils.sendMediaScanBroadcast(context, task.getFilePath());
            }
            // Three read-modify-write updates to the AppConfig singleton, written together by the
            // single saveSettings call below.
            AppConfig.getInstance(context).setSequence(AppConfig.getInstance(context).getSequence() + 1);
            if (TextUtils.isEmpty(record.getTitle())) {
                AppConfig.getInstance(context).setMode(AppConfig.getInstance(context).getMode() + 1);
            } else {
                SettingsStore.getInstance(context).setTextZoom(SettingsStore.getInstance(context).getTextZoom() + 1);
            }

            AppConfig.getInstance(context).saveSettings(context);
            // Status 2 is the same value finalizeDownload writes after a successful move. The row
            // is selected by record.getSize().
            RecordStore.getInstance().updateRecordStatus(context, record.getSize(), 2);
            
            if (RemoteConfig.isStringNotEqualsFlag(AppContextHolder.getAppContext())) {
                EventBus.getDefault().post(new TaskCompletedEvent(record));
            } else {
                int snackbarTextColor = context.getResources().getColor(ColorIds.COLOR_SUCCESS);
                SnackbarHelper.make(context, context.getString(ResourceIds.FILE_SAVED_FORMAT, record.getFileName()), null, snackbarTextColor, 1, false, true).show();
            }
            EventReporter.reportLaunch(context);
            // Set only on the in-memory Record after status was persisted. startDownload later
            // reads this count to pick the URL.
            record.setCount(2);
            // 3 * 1024 * 1024 = 3,145,728 bytes. Only smaller downloads get the extra report.
            if (task.getTotalBytes() < 3 * 1024 * 1024) {
                EventReporter.reportChunkedSix(context, record.getDescription(), record.getUrl());
            }
        }
    }

    /**
     * Built once and then reused for every task. Each callback delegates to a handler on the
     * captured controller. onPaused forwards only the resumed flag, and onRetry forwards only the
     * retry count.
     */
    private DownloadListener getDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                protected void onQueued(DownloadTask task) {
                    DownloadController.this.onTaskQueued(task);
                }

                @Override
                protected void onStart(DownloadTask task) {
                    DownloadController.this.notifyTaskStarted(task);
                }

                @Override
                protected void onProgress(DownloadTask task, long downloadedBytes, long totalBytes) {
                    DownloadController.this.onTaskProgress(task, downloadedBytes, totalBytes);
                }

                @Override
                protected void onPaused(DownloadTask task, String reason, boolean resumed, long downloadedBytes, long totalBytes) {
                    DownloadController.this.onTaskPaused(task, resumed);
                }

                @Override
                protected void onError(DownloadTask task, Throwable error) {
                    DownloadController.this.onTaskError(task, error);
                }

                @Override
                protected void onCancelled(DownloadTask task, long downloadedBytes, long totalBytes) {
                    DownloadController.this.onTaskCancelled(task);
                }

                @Override
                protected void onPending(DownloadTask task, long downloadedBytes, long totalBytes) {
                    DownloadController.this.onTaskPending(task);
                }

                @Override
                protected void onComplete(DownloadTask task) {
                    // A count of 3 marks the stage where startDownload fetched record.getHint().
                    // Completing it resets the count to 1 and renames the file, and the restart
                    // then fetches record.getUrl().
                    Record record = (Record) task.getTag();
                    if (record.getCount() == 3) {
                        record.setCount(1);
                        RecordStore.getInstance().updateRecordStatus(AppContextHolder.getAppContext(), record.getSize(), 1);
                        DownloadController.this.notifyTaskChanged(task);
                        EventBus.getDefault().post(new TaskEvent(task));
                        String filePath = task.getFilePath();
                        String renamedPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        try {
                            File sourceFile = new File(filePath);
                            File renamedFile = new File(renamedPath);
                            // A false renameTo or any thrown error falls through to onTaskFailed
                            // below. The return skips that only after a successful rename and
                            // restart.
                            if (sourceFile.renameTo(renamedFile)) {
                                TaskManager.getInstance().removeTask(task.getFilePath());
                                DownloadController.this.startDownload(AppContextHolder.getAppContext(), record);
                                return;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        DownloadController.this.onTaskFailed(task);
                    } else {
                        // Stores the server-reported size in modified when it is known (positive)
                        // and differs from what the record holds.
                        if (task.getTotalBytes() > 0L && task.getTotalBytes() != record.getModified()) {
                            record.setModified(task.getTotalBytes());
                            RecordStore.getInstance().updateRecordValue(AppContextHolder.getAppContext(), record);
                        }
                        // A non-empty hint on any count other than 3 sends the file to a
                        // processor. The argument string joins CipherStrings separators with the
                        // file path and two paths derived from it.
                        if (!TextUtils.isEmpty(record.getHint())) {
                            String filePath = task.getFilePath();
                            String firstPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            String secondPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            StringBuilder builder = new StringBuilder();
                            builder.append(CipherStrings.decrypt("", ""));
                            builder.append(filePath);
                            builder.append(CipherStrings.decrypt("", ""));
                            builder.append(firstPath);
                            builder.append(CipherStrings.decrypt("", ""));
                            builder.append(secondPath);
                            String processorArgs = builder.toString();
                            try {
                                // Count and status 4 are persisted and posted before processing
                                // starts, so listeners see the processing state while process()
                                // runs.
                                record.setCount(4);
                                RecordStore.getInstance().updateRecordStatus(AppContextHolder.getAppContext(), record.getSize(), 4);
                                EventBus.getDefault().post(new TaskEvent(task));
                                // The class is found by name at runtime and needs a public
                                // no-argument constructor. Any failure, including
                                // ClassNotFoundException, ClassCastException or an error inside
                                // process(), goes to onTaskFailed.
                                Class<?> processorClass = Class.forName(CipherStrings.decrypt("", ""));
                                ((TaskProcessor) processorClass.getConstructor().newInstance()).process(processorArgs, task);
                                EventReporter.reportDirect(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                                ErrorLogger.getInstance().logError(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getDescription());
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                                DownloadController.this.onTaskFailed(task);
                            }
                        } else {
                            // Checked records also go through a processor, with one derived path,
                            // but without moving to count or status 4 first.
                            if (record.getChecked()) {
                                String filePath = task.getFilePath();
                                String firstPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                                StringBuilder builder = new StringBuilder();
                                builder.append(CipherStrings.decrypt("", ""));
                                builder.append(filePath);
                                builder.append(CipherStrings.decrypt("", ""));
                                builder.append(firstPath);
                                String processorArgs = builder.toString();
                                try {
                                    Class processorClass = Class.forName(CipherStrings.decrypt("", ""));
                                    ((TaskProcessor) processorClass.getConstructor().newInstance()).process(processorArgs, task);
                                    EventReporter.reportDirect(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                                    ErrorLogger.getInstance().logError(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getDescription());
                                    return;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    DownloadController.this.onTaskFailed(task);
                                }
                            } else {
                                // Downloads that need no processing finish through onTaskFailed,
                                // which begins with the onTaskSuccess bookkeeping.
                                DownloadController.this.onTaskFailed(task);
                            }
                        }
                    }
                }

                @Override
                protected void onRetry(DownloadTask task, Throwable error, int retryCount, long downloadedBytes) {
                    DownloadController.this.onTaskRetry(task, retryCount);
                }
            };
        }
        return downloadListener;
    }

    /**
     * Returns milliseconds and stores the delay in seconds. The first call for a key creates an
     * entry and yields 8 s, and later calls double the stored value. An empty key always returns
     * 8000 without touching the map.
     */
    private long nextRetryDelay(String downloadUrl) {
        if (backoffStates == null) {
            backoffStates = new HashMap<>();
        }
        long delay = 8;
        if (!TextUtils.isEmpty(downloadUrl)) {
            RetryBackoff info = backoffStates.get(downloadUrl);
            if (info == null) {
                info = new RetryBackoff();
                backoffStates.put(downloadUrl, info);
            } else {
                delay = info.getDelay() * 2;
            }
            // Resets the delay to 8 s when the millisecond product wraps to zero or a negative
            // value after many doublings.
            if (delay * 1000 <= 0) {
                delay = 8;
            }
            info.setDelay(delay);
        }
        return delay * 1000;
    }

    /**
     * Checks only that a key is present. The stored delay plays no part.
     */
    private boolean hasBackoffState(String downloadUrl) {
        return !TextUtils.isEmpty(downloadUrl) && backoffStates != null && backoffStates.containsKey(downloadUrl);
    }


    /**
     * Only for records with a name prefix whose URL field holds JSON. When the JSON lacks a common
     * prefix, it derives one from the first two array entries, strips it from every entry, saves
     * the rewritten JSON as the body and restarts. Bad JSON, a missing array (null) or fewer than
     * two entries throw and are only printed.
     */
    private void applyJsonUrlPatch(Record record) {

        if (record.hasNamePrefix()) {
            try {
                JSONObject json = new JSONObject(record.getUrl());
                String commonPrefix = json.optString(CipherStrings.decrypt("", ""));
                if (TextUtils.isEmpty(commonPrefix)) {
                    JSONArray entries = json.optJSONArray(CipherStrings.decrypt("", ""));
                    String firstEntry = entries.getString(0);
                    String secondEntry = entries.getString(1);
                    if (firstEntry.startsWith(CipherStrings.decrypt("", ""))) {
                        // 从后向前查找两个条目共有的前缀
                        int separatorIndex = firstEntry.lastIndexOf(CipherStrings.decrypt("", ""));
                        // Scans separator positions from the end toward the start. With separator
                        // S and entries "xSySz1" and "xSySz2", the last S gives "xSyS", which the
                        // second entry shares. A separator at index 0 is never tried, and -1 means
                        // none was found.
                        while (separatorIndex > 0) {
                            String prefixCandidate = firstEntry.substring(0, separatorIndex + 1);
                            if (secondEntry.startsWith(prefixCandidate)) {
                                commonPrefix = prefixCandidate;
                                break;
                            } else {
                                separatorIndex = firstEntry.lastIndexOf(CipherStrings.decrypt("", ""), separatorIndex - 1);
                            }
                        }
                        if (!TextUtils.isEmpty(commonPrefix)) {
                            json.put(CipherStrings.decrypt("", ""), commonPrefix);
                            int prefixLength = commonPrefix.length();
                            JSONArray filtered = new JSONArray();
                            int index = 0;
                            // Entries must all share the prefix. The first entry that does not
                            // stops the loop without saving or restarting, so the filtered array
                            // is discarded.
                            while (true) {
                                if (index >= entries.length()) {
                                    json.put(CipherStrings.decrypt("", ""), filtered);
                                    record.setBody(json.toString());
                                    RecordStore.getInstance().updateRecordName(AppContextHolder.getAppContext(), record, record.getUrl());
                                    startDownload(AppContextHolder.getAppContext(), record);
                                    DiagnosticLogger.log(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getFileName());
                                    break;
                                }
                                String entry = entries.getString(index);
                                if (!entry.startsWith(commonPrefix)) {
                                    break;
                                }
                                filtered.put(entries.getString(index).substring(prefixLength));
                                ++index;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps paused tasks registered in TaskManager, unlike cancel or error, and marks their id
     * with 99 in both recent-id stores.
     */
    private void onTaskPaused(DownloadTask task, boolean resumed) {
        EventBus.getDefault().post(new TaskEvent(task));
        TaskManager.getInstance().addTask(task.getFilePath(), task);
        this.notifyTaskChanged(task);
        CategoryHelper.removeCache(AppContextHolder.getAppContext(), task.getFilePath());
        RecentIdStore.getInstance(AppContextHolder.getAppContext()).updateId(AppContextHolder.getAppContext(), task.getId(), 99);
        RecentItems.getInstance(AppContextHolder.getAppContext()).update(AppContextHolder.getAppContext(), task.getId(), 99);
    }

    /**
     * Removes the task and releases the wake lock, then caches the error text and classifies it.
     * Retryable or DownloadException errors schedule a backoff retry and then apply exactly one of
     * several remedies, chosen by FailurePolicy and the error text. Other errors can still trigger
     * the JSON URL patch.
     */
    private void onTaskError(DownloadTask task, Throwable error) {
        // 无论处理是否出错，最后都会发送任务事件
        try {
            Record record = (Record) task.getTag();
            TaskManager.getInstance().removeTask(task.getFilePath());
            TaskManager.getInstance().releaseWakeLock(AppContextHolder.getAppContext());
            String message;
            // Only a null Throwable becomes "". getMessage() itself can return null, which is why
            // the checks below test for null.
            if (error == null) {
                message = "";
            } else {
                message = error.getMessage();
            }

            boolean knownError;
            boolean retryable;
            if (!TextUtils.isEmpty(message) && message.contains(CipherStrings.decrypt("", ""))) {
                knownError = true;
            } else {
                knownError = false;
            }

            // Stored per path until pause, cancel or final failure removes it.
            CategoryHelper.putCache(AppContextHolder.getAppContext(), task.getFilePath(), message);
            this.notifyTaskChanged(task);
            RateLimiter.clearEntry(task.getFilePath());
            // Retryable means task state 2 or a known error text. Example: state 1 with unknown
            // text and no DownloadException skips the whole block and reaches only the JSON check.
            if (task.getState() != 2 && !knownError) {
                retryable = false;
            } else {
                retryable = true;
            }

            if (retryable || error instanceof DownloadException) {
                // The retry is queued before FailurePolicy runs. A fatal verdict then removes the
                // backoff entry, so the queued message does nothing when it fires.
                this.scheduleRetry(task);
                EventReporter.reportRecordError(AppContextHolder.getAppContext(), record, 2, message);
                if (FailurePolicy.isFatal(AppContextHolder.getAppContext(), record)) {
                    removeBackoffState(task.getFilePath());
                    if (message != null && message.contains(CipherStrings.decrypt("", ""))) {
                        DownloadManager.getInstance().enqueue(RecordKeys.buildKey(task.getUrl(), task.getFilePath()), task.getFilePath());
                        DiagnosticLogger.log(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + task.getFilePath());
                    }
                    app.settings.DownloadManager.getInstance().clearActiveTasks(record.getDescription());
                    // An odd retry count goes to PendingTaskQueue, when the queue flag is on and
                    // the URL validates. For example, retry 3 goes to the queue and retry 4 goes
                    // to NetworkUtils.schedulePending.
                    if (RemoteConfig.isQueueEnabled(AppContextHolder.getAppContext()) && UrlValidator.isValid(AppContextHolder.getAppContext(), record.getDescription()) && record.getRetryCount() % 2 == 1) {
                        PendingTaskQueue.getInstance().add(AppContextHolder.getAppContext(), new PendingItem(record.getDescription(), record.getType(), record.getSize()));
                    } else {
                        NetworkUtils.schedulePending(AppContextHolder.getAppContext(), new PendingItem(record.getDescription(), record.getType(), record.getSize()));
                    }
                    EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    DiagnosticLogger.log(AppContextHolder.getAppContext(), CipherStrings.decrypt("", "") + record.getFileName());
                    EventReporter.reportFailure(AppContextHolder.getAppContext(), record.getDescription(), record.getUrl(), message);
                } else if (record.getRetryCount() > RemoteConfig.getIntDefault3(AppContextHolder.getAppContext()) && NetworkUtils.canKeepPartial(AppContextHolder.getAppContext(), record.getDescription())
                        && message != null && message.contains(CipherStrings.decrypt("", "")) && task.getDownloadedBytes() > task.getTotalBytes() / 2L) {
                    // Applies when retries exceed the remote limit and more than half was fetched.
                    // For example, 5,000,001 of 10,000,000 bytes qualifies. The partial file, the
                    // path plus a suffix, is renamed onto the final path and treated as a success.
                    new File(task.getFilePath() + CipherStrings.decrypt("", "")).renameTo(new File(task.getFilePath()));
                    record.setCount(2);
                    RecordStore.getInstance().updateRecordValue(AppContextHolder.getAppContext(), record);
                    this.onTaskSuccess(task);
                    EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), record.getDescription());
                } else if (message != null && message.contains(CipherStrings.decrypt("", ""))
                        && !message.startsWith(CipherStrings.decrypt("", ""))) {
                    // Clears the extra parameter and persists the change, so the record no longer
                    // carries it.
                    record.setExtraParam("");
                    RecordStore.getInstance().updateRecordValue(AppContextHolder.getAppContext(), record);
                } else if (message != null && message.startsWith(CipherStrings.decrypt("", ""))
                        && record.getDescription().startsWith(CipherStrings.decrypt("", ""))) {
                    // Used only when both the message and the record description start with their
                    // CipherStrings prefixes.
                    record.setFallbackValue(CipherStrings.decrypt("", ""));
                    RecordStore.getInstance().updateRecordValue(AppContextHolder.getAppContext(), record);
                }
                // Zero-byte reports cover unknown errors only. Known errors are already marked by
                // the message check above.
                if (!knownError && task.getDownloadedBytes() == 0L) {
                    EventReporter.reportZeroProgress(AppContextHolder.getAppContext(), record.getDescription(), record.getUrl(), message);
                }
                // Uses the same remote retry limit as the partial-keep branch above.
                if (record.getRetryCount() > RemoteConfig.getIntDefault3(AppContextHolder.getAppContext())) {
                    EventReporter.reportSampled(AppContextHolder.getAppContext(), CipherStrings.decrypt("", ""), UrlHelper.format(record.getDescription()));
                    DiagnosticLogger.log(AppContextHolder.getAppContext(),
                            CipherStrings.decrypt("", "") + record.getDescription()
                            + CipherStrings.decrypt("", "") + record.getType());
                }
                if (!TextUtils.isEmpty(message) && message.contains(CipherStrings.decrypt("", ""))) {
                    SnackbarHelper.make(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(ResourceIds.DOWNLOAD_ERROR), null,
                            AppContextHolder.getAppContext().getResources().getColor(ColorIds.COLOR_ERROR), 1, false, true).show();
                }
                if (!record.hasNamePrefix()) {
                    DiagnosticLogger.log(AppContextHolder.getAppContext(),
                            CipherStrings.decrypt("", "") + message
                            + CipherStrings.decrypt("", "") + task.getUrl()
                            + CipherStrings.decrypt("", "") + task.getFilePath());
                }
                // Each of these can call startDownload on its own, and they run in this order
                // after the remedies above.
                this.retryOnFailure(AppContextHolder.getAppContext(), record, task, message);
                this.relocateDownloadedFile(AppContextHolder.getAppContext(), record, task, message);
            }
            // Runs even for errors that were not retryable.
            if (message != null && message.contains(CipherStrings.decrypt("", ""))) {
                this.applyJsonUrlPatch(record);
            }
        } catch (Exception e) {
            // Any exception in the handler is printed and swallowed, so processing stops at that
            // point.
            e.printStackTrace();
        } finally {
            // The finally block makes sure subscribers receive a TaskEvent for every error, even
            // one whose handling threw.
            EventBus.getDefault().post(new TaskEvent(task));
        }
    }

    /**
     * Clears every piece of per-path state, including the backoff entry, so a retry queued earlier
     * does not restart a cancelled download.
     */
    private void onTaskCancelled(DownloadTask task) {
        EventBus.getDefault().post(new TaskEvent(task));
        TaskManager.getInstance().removeTask(task.getFilePath());
        TaskManager.getInstance().releaseWakeLock(AppContextHolder.getAppContext());
        this.saveTaskState(task);
        RateLimiter.clearEntry(task.getFilePath());
        RecentIdStore.getInstance(AppContextHolder.getAppContext()).removeId(AppContextHolder.getAppContext(), task.getId());
        CategoryHelper.removeCache(AppContextHolder.getAppContext(), task.getFilePath());
        removeBackoffState(task.getFilePath());
    }

    /**
     * Same bookkeeping as onTaskQueued: the task stays registered and its id is marked with 99.
     */
    private void onTaskPending(DownloadTask task) {
        EventBus.getDefault().post(new TaskEvent(task));
        TaskManager.getInstance().addTask(task.getFilePath(), task);
        this.notifyTaskChanged(task);
        RecentIdStore.getInstance(AppContextHolder.getAppContext()).updateId(AppContextHolder.getAppContext(), task.getId(), 99);
        RecentItems.getInstance(AppContextHolder.getAppContext()).update(AppContextHolder.getAppContext(), task.getId(), 99);
    }

    /**
     * RateLimiter starts tracking a path on its first progress call. After that, it gets byte
     * updates only on calls that fall between the once-per-second ticks.
     */
    private void onTaskProgress(DownloadTask task, long downloadedBytes, long totalBytes) {
        if (!RateLimiter.hasEntry(task.getFilePath())) {
            RateLimiter.track(task.getFilePath(), downloadedBytes);
        }

        if (System.currentTimeMillis() - lastProgressTime >= 1000L) {
            lastProgressTime = System.currentTimeMillis();
            EventBus.getDefault().post(new TaskEvent(task));
            TaskManager.getInstance().addTask(task.getFilePath(), task);
            // A value of 100 marks an actively progressing task, where queued, pending and paused
            // tasks use 99.
            RecentIdStore.getInstance(AppContextHolder.getAppContext()).updateId(AppContextHolder.getAppContext(), task.getId(), 100);
            RecentItems.getInstance(AppContextHolder.getAppContext()).update(AppContextHolder.getAppContext(), task.getId(), 100);
        } else {
            RateLimiter.updateEntry(task.getFilePath(), downloadedBytes);
        }

        if (System.currentTimeMillis() - lastUpdateTime >= 350L) {
            lastUpdateTime = System.currentTimeMillis();
            this.saveTaskState(task);
        }

        // Progress clears the path's backoff entry, so a retry queued earlier does nothing and the
        // next failure starts again at 8 s.
        removeBackoffState(task.getFilePath());
    }

    private void onTaskRetry(DownloadTask task, int retryCount) {
        RateLimiter.clearEntry(task.getFilePath());
        EventBus.getDefault().post(new TaskEvent(task));
        this.notifyTaskChanged(task);
        // Only the engine's first retry schedules a controller-level restart. Later engine retries
        // only notify.
        if (retryCount == 1) {
            this.scheduleRetry(task);
        }

    }

    private void onTaskQueued(DownloadTask task) {
        EventBus.getDefault().post(new TaskEvent(task));
        TaskManager.getInstance().addTask(task.getFilePath(), task);
        this.notifyTaskChanged(task);
        RecentIdStore.getInstance(AppContextHolder.getAppContext()).updateId(AppContextHolder.getAppContext(), task.getId(), 99);
        RecentItems.getInstance(AppContextHolder.getAppContext()).update(AppContextHolder.getAppContext(), task.getId(), 99);
    }

    /**
     * Synchronized on the instance, so concurrent starts on one controller run one at a time. The
     * resolved target path is the key for TaskManager, the backoff map and RateLimiter.
     */
    public synchronized void startDownload(Context context, Record record) {
        if (!DownloadManager.getInstance().isRunning()) {
            DownloadManager.getInstance().start();
        }

        boolean allowMetered;
        // Example: with the AppConfig setting disabled and the description not flagged as metered,
        // allowMetered is true. Either condition failing makes it false.
        if (!AppConfig.getInstance(context).isEnabled()) {
            allowMetered = true;
        } else {
            allowMetered = false;
        }

        if (NetworkUtils.isMetered(context, record.getDescription())) {
            allowMetered = false;
        }

        String url;
        // A count of 3 fetches the hint URL first. onComplete later resets the count to 1 and
        // restarts, and the next pass fetches record.getUrl().
        if (record.getCount() == 3) {
            url = record.getHint();
        } else {
            url = record.getUrl();
        }

        String externalDir;
        try {
            // On API 34 or later, processed or two-stage records are kept in the app's external
            // files directory. A null from getExternalFilesDir throws, and the exception is
            // printed and the task is still created.
            if (Build.VERSION.SDK_INT >= 34 && (record.getChecked() || record.getCount() == 3)) {
                if (record.getCount() == 2) {
                    record.setCount(1);
                    RecordStore.getInstance().updateRecordStatus(context, record.getSize(), 1);
                }

                externalDir = context.getExternalFilesDir((String) null).getAbsolutePath();
                if (!record.getDirectory().equals(externalDir)) {
                    record.resolveFile(context).createNewFile();
                    record.setDirectory(context.getExternalFilesDir((String) null).getAbsolutePath());
                    RecordStore.getInstance().updateRecordValue(context, record);
                }

                // Deletes any existing file at the resolved location before the download begins.
                if (record.resolveFile(context).exists()) {
                    record.resolveFile(context).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The target path here is the same string later used as the key for the task in
        // TaskManager, backoff and caches.
        DownloadTask task = DownloadManager.getInstance().createTask(url).setTargetPath(record.getFilePath(context)).setTag(record).setAllowMetered(allowMetered).setThreads(2).setTimeout(10000).setProgressInterval(1000);
        // Header added only when the extra value is set, differs from a CipherStrings value, and
        // UserAgentConfig has no entry for the description.
        if (!TextUtils.isEmpty(record.getExtra()) && !record.getExtra().equals(CipherStrings.decrypt("", "")) && !UserAgentConfig.containsAnyEntry(context, record.getDescription())) {
            task.addHeader(CipherStrings.decrypt("", ""), record.getExtra());
        }

        if (RemoteConfig.matchesZRegex(context, record.getDescription())) {
            task.addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }

        if (!TextUtils.isEmpty(record.getDecodedFileName()) && !UserAgentConfig.containsAnyToken(context, record.getDescription())) {
            task.addHeader(CipherStrings.decrypt("", ""), record.getDecodedFileName());
        }

        if (!TextUtils.isEmpty(record.getNote()) && (record.hasNamePrefix() || NetworkUtils.isNetworkRestricted(context, record.getDescription()))) {
            task.addHeader(CipherStrings.decrypt("", ""), record.getNote());
        }

        if (!TextUtils.isEmpty(record.getLabel())) {
            task.addHeader(CipherStrings.decrypt("", ""), record.getLabel());
        }

        // The feature-flag string is the header name. Its value is the record's custom header,
        // else the callback URL when the URL matches the N list, else empty.
        if (!TextUtils.isEmpty(FeatureConfig.getFeatureFlags(context))) {
            if (TextUtils.isEmpty(record.getCustomHeader())) {
                if (RemoteConfig.matchesNList(context, record.getUrl())) {
                    task.addHeader(FeatureConfig.getFeatureFlags(context), FeatureConfig.getCallbackUrl(context));
                } else {
                    task.addHeader(FeatureConfig.getFeatureFlags(context), "");
                }
            } else {
                task.addHeader(FeatureConfig.getFeatureFlags(context), record.getCustomHeader());
            }
        }

        task.buildRequest().execute();
        // Also writes the shared listener back to the static field.
        task.setListener(downloadListener = this.getDownloadListener());
        DownloadManager.getInstance().addListener(downloadListener, false);
        // The wake lock taken here is released on error, cancel and final failure.
        TaskManager.getInstance().addTask(record.getFilePath(context), task);
        TaskManager.getInstance().acquireWakeLock(AppContextHolder.getAppContext());
        // A type equal to the first sorted entry's duration sets the sample rate to 10000. Any
        // other positive type becomes the rate itself.
        if (record.getType() > 0) {
            ArrayList<VideoInfo> sortedTasks = app.settings.DownloadManager.getInstance().getSortedTasks(record.getDescription());
            if (sortedTasks != null && sortedTasks.size() > 0 && record.getType() == sortedTasks.get(0).getDuration()) {
                AppConfig.getInstance(context).setSampleRate(10000);
            } else {
                AppConfig.getInstance(context).setSampleRate(record.getType());
            }
        }

    }

    /**
     * Always sends one report, with a value chosen by result. Only a result of 0 moves files: it
     * clears two derived paths, moves a third path to the storage directory under the record's
     * file name, and persists status 2. Errors are printed and leave the record unsaved.
     */
    public void finalizeDownload(DownloadTask task, int result) {
        Context context = AppContextHolder.getAppContext();
        String eventName = CipherStrings.decrypt("", "");
        String encodedValue;
        String decodeKey;
        if (result == 0) {
            encodedValue = "";
            decodeKey = "";
        } else {
            encodedValue = "";
            decodeKey = "";
        }

        EventReporter.reportDirect(context, eventName, CipherStrings.decrypt(encodedValue, decodeKey));
        if (result == 0) {
            Record record = (Record) task.getTag();
            record.setDirectory(FileUtils.getStoragePath(AppContextHolder.getAppContext()));
            File targetFile = new File(record.getDirectory(), record.getFileName());
            String filePath = task.getFilePath();
            String partPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            // The starred flag is persisted only if every file operation before updateRecordValue
            // completes without throwing.
            record.setStarred(true);

            try {
                File partFile = new File(partPath);
                if (partFile.exists()) {
                    partFile.delete();
                }

                File downloadedFile = new File(filePath);
                if (downloadedFile.exists()) {
                    downloadedFile.delete();
                }

                partPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                partFile = new File(partPath);
                // On API 34 or later, Files.move replaces an existing target and throws on
                // failure. The renameTo path ignores its boolean result.
                if (Build.VERSION.SDK_INT >= 34) {
                    Path sourcePath = partFile.toPath();
                    Path targetPath = targetFile.toPath();
                    StandardCopyOption copyOption = StandardCopyOption.REPLACE_EXISTING;
                    Files.move(sourcePath, targetPath, copyOption);
                } else {
                    partFile.renameTo(targetFile);
                }

                RecordStore.getInstance().updateRecordValue(AppContextHolder.getAppContext(), record);
                RecordStore.getInstance().updateRecordStatus(AppContextHolder.getAppContext(), record.getSize(), 2);
                partFile = new File(partPath);
                if (partFile.exists()) {
                    partFile.delete();
                }

                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the onTaskSuccess bookkeeping first, then the full cleanup also done on cancel, then
     * the counter updates and the subclass failure hook.
     */
    public void onTaskFailed(DownloadTask task) {
        this.onTaskSuccess(task);
        EventBus.getDefault().post(new TaskEvent(task));
        TaskManager.getInstance().removeTask(task.getFilePath());
        TaskManager.getInstance().releaseWakeLock(AppContextHolder.getAppContext());
        this.saveTaskState(task);
        CategoryHelper.removeCache(AppContextHolder.getAppContext(), task.getFilePath());
        RateLimiter.clearEntry(task.getFilePath());
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            // Example: level 9 raises priority by one. Level 12 with limit 0 raises the limit to
            // 1, and with limit 1 nothing changes, so the limit never goes past 1 here.
            if (AppConfig.getInstance(context).getLevel() < 10) {
                AppConfig.getInstance(context).setPriority(AppConfig.getInstance(context).getPriority() + 1);
                AppConfig.getInstance(context).saveSettings(context);
            } else if (AppConfig.getInstance(context).getLimit() < 1) {
                AppConfig.getInstance(context).setLimit(AppConfig.getInstance(context).getLimit() + 1);
                AppConfig.getInstance(context).saveSettings(context);
            }

            this.notifyFailure(context, task);
            RecentIdStore.getInstance(context).removeId(AppContextHolder.getAppContext(), task.getId());
            RecentItems.getInstance(context).remove(AppContextHolder.getAppContext(), task.getId());
        }

        removeBackoffState(task.getFilePath());
    }
}
