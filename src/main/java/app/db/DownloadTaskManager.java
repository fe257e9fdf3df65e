/*
 * Drives file downloads through the FileDownloader library and turns each task's lifecycle
 * callbacks into bookkeeping and UI updates. startDownload builds a task tagged with a bundle id
 * (tag 101) and a position (tag 102), attaches one shared listener and starts the queue, and the
 * listener passes every callback to a private handler. Most handlers send a TaskProgressEvent to
 * ScoreCalculator and add or remove the task in TaskManager by its path, so TaskManager's set of
 * active tasks follows connect, pause, final failure and completion. On completion
 * handleCompletedTask marks the matching ResourceRecord as done, raises counters, reports events
 * and notifies whichever UI components were registered through the setters.
 */
package app.db;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import app.ads2.AdConfig;
import app.clipboard.ClipboardUtils;
import app.download.util.AppSettings;
import app.download.util.FileHelper;
import app.download.util.ShareHelper;
import app.download.util.ToastHelper;
import app.task.TaskProgressEvent;
import app.home.BaseListFragment;
import app.home.UrlInputFragment;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.zaldato.InsHistoryFragment;
import app.model3.AppState;
import app.model3.ChapterGroup;
import app.model3.DownloadFileRecord;
import app.model3.ResourceRecord;
import app.ranking.LinkResolver;
import app.ranking.ScoreCalculator;
import app.util2.AppConfig;
import app.util2.DiagnosticLogger;
import app.util2.EventReporter;
import app.util2.TaskManager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import videoplayer.videodownloader.downloader.twelve.activity.SingleImageActivity;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.twelve.activity.VideoPlayerActivity;

//singleton class to handle download tasks and listener
public class DownloadTaskManager {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DownloadTaskManager instance;
    /**
     * Set by setFragment; on completion it is used to refresh an InsHistoryFragment entry and to
     * resolve a pending token link while the fragment is attached.
     */
    private UrlInputFragment fragment;
    /**
     * Static, so one listener object is shared by every task from every startDownload call;
     * createDownloadListener builds it only once.
     */
    private static FileDownloadListener downloadListener;
    private BaseListFragment callback; // callback to update UI
    private SingleImageActivity imageActivity; // callback to update UI
    private VideoPlayerActivity videoActivity; // callback to update UI
    /**
     * Time of the last forwarded progress event. It is one field shared by all tasks, so
     * onProgress sends at most one update per 1200 ms in total, not per task.
     */
    private long lastProgressTime = System.currentTimeMillis();

    /**
     * Builds the shared listener on first use and returns that same object afterwards. Each
     * callback only delegates, so the lifecycle logic lives in the handlers below.
     */
    private FileDownloadListener createDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new FileDownloadListener() {
                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    onFailed(task, e);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    onDownloadComplete(task);
                }

                @Override
                protected void started(BaseDownloadTask task) {
                    onConnecting(task);
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    onStopped(task);
                }

                @Override
                protected void pending(BaseDownloadTask task, long completedLength, long totalLength) {
                    onQueued(task);
                }

                @Override
                protected void paused(BaseDownloadTask task, long completedLength, long totalLength) {
                    onPaused(task);
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, long completedLength) {
                    onRetry(task, retryingTimes);
                }

                @Override
                protected void progress(BaseDownloadTask task, long completedLength, long totalLength) {
                    onProgress(task, completedLength, totalLength);
                }

                @Override
                protected void connected(BaseDownloadTask task, String eTag, boolean isResume, long startPosition, long connectionCount) {
                    onConnected(task, isResume);
                }
            };
        }
        return downloadListener;
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * The order of steps matters. The record is saved and the UI notified first, then the score
     * event is sent, and only then is the task dropped from TaskManager and the service refreshed.
     */
    private void onDownloadComplete(BaseDownloadTask task) {
        DiagnosticLogger.log(FileDownloadHelper.getAppContext(), CipherStrings.decrypt("", ""));
        //continue to save data
        handleCompletedTask(task);
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        Context context = FileDownloadHelper.getAppContext();
        if (context != null) {
            // There are two capped counters. The first ten completions raise the completion count;
            // after that the extra count rises once, to 1, and later completions change neither.
            // For example, the 11th completion sets the extra count from 0 to 1, and the 12th does
            // nothing.
            if (AppConfig.getInstance(context).getCompletionCount() < 10) {
                AppConfig.getInstance(context).setCompletionCount(AppConfig.getInstance(context).getCompletionCount() + 1);
                AppConfig.getInstance(context).saveSettings(context);
            } else if (AppConfig.getInstance(context).getExtraCompletionCount() < 1) {
                AppConfig.getInstance(context).setExtraCompletionCount(AppConfig.getInstance(context).getExtraCompletionCount() + 1);
                AppConfig.getInstance(context).saveSettings(context);
            }
        }
        TaskManager.getInstance().removeTask(task.getPath());
        TaskManager.getInstance().updateService(FileDownloadHelper.getAppContext());
    }

    private void onFailed(BaseDownloadTask task, Throwable e) {
        try {
            DiagnosticLogger.log(FileDownloadHelper.getAppContext(), CipherStrings.decrypt("", "")+e.getMessage());
            // Only when the task's retry count has reached 2, the auto-retry limit set in
            // startDownload, is the failure scored and the task removed from TaskManager. At lower
            // counts the failure is only logged.
            if (task.getRetryingTimes() == 2) {
                ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), e, -1);
                TaskManager.getInstance().removeTask(task.getPath());
                TaskManager.getInstance().updateService(FileDownloadHelper.getAppContext());
            }
            e.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void onQueued(BaseDownloadTask task) {
        DiagnosticLogger.log(FileDownloadHelper.getAppContext(), CipherStrings.decrypt("", ""));
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
    }

    private void onStopped(BaseDownloadTask task) {
        // Appends the message of the task's error cause to the log line, or a fixed text when
        // there is no cause.
        DiagnosticLogger.log(FileDownloadHelper.getAppContext(), CipherStrings.decrypt("", "") + (task.getErrorCause() == null ? CipherStrings.decrypt("", "") : task.getErrorCause().getMessage()));
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
    }

    private void onConnecting(BaseDownloadTask task) {
    }

    /**
     * A paused task is removed from TaskManager just like a finished one. A later connected
     * callback adds it back through onConnected.
     */
    private void onPaused(BaseDownloadTask task) {
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        TaskManager.getInstance().removeTask(task.getPath());
        TaskManager.getInstance().updateService(FileDownloadHelper.getAppContext());
    }

    private void onRetry(BaseDownloadTask task, int retryingTimes) {
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, retryingTimes);
    }

    private void onProgress(BaseDownloadTask task, long completedLength, long totalLength) {
        // Throttle example: with the last send at t=0, calls at 500 ms and 1100 ms are dropped,
        // and the call at 1300 ms sends an event and resets the timer.
        if (System.currentTimeMillis() - this.lastProgressTime >= 1200) {
            this.lastProgressTime = System.currentTimeMillis();
            ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        }
    }

    private void onConnected(BaseDownloadTask task, boolean isResume) {
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        // Keyed by file path, the same key that onPaused, onFailed and onDownloadComplete use to
        // remove the task.
        TaskManager.getInstance().addTask(task.getPath(), task);
    }

    /**
     * Does its work only for a record still below 100 percent, so a second completion for an
     * already finished record counts and reports nothing. The steps are: media scan, record lookup
     * by the bundle id and position tags, a completeness check, counters, record update, event
     * reports, UI callbacks, the pending token and a toast. Any exception is caught and printed,
     * and the steps after it are skipped; for example, a missing tag 102 makes the Integer
     * unboxing throw.
     */
    private void handleCompletedTask(BaseDownloadTask task) {
        Context context = FileDownloadHelper.getAppContext();
        if (context == null) {
            return;
        }
        // Scanned before any check, so the file reaches the media store even when no matching
        // record is found.
        ShareHelper.scanMediaFile(context, task.getPath());
        try {
            // Get task details
            String taskUrl = (String) task.getTag(101);
            int taskPosition = (Integer) task.getTag(102);
            // Update record status and increment downloads counter
            ResourceRecord record = RecordStore.getInstance().findOne(context, taskUrl, taskPosition);
            if (record != null && record.getProgress() != 100) {
                // When the record is not yet complete, nothing is counted or saved and progress
                // stays unchanged. A later completion for the same record can still finish it.
                if (!FileHelper.isTaskComplete(context, record)) {
                    return;
                }
                // AppConfig and AppSettings each keep their own current and total download
                // counters, and each counter is raised by one here.
                AppConfig.getInstance(context).setDownloadCount(AppConfig.getInstance(context).getDownloadCount() + 1);
                AppConfig.getInstance(context).setTotalDownloadCount(AppConfig.getInstance(context).getTotalDownloadCount() + 1);
                AppConfig.getInstance(context).saveSettings(context);
                AppSettings.getInstance(context).setDownloadCount(AppSettings.getInstance(context).getDownloadCount() + 1);
                AppSettings.getInstance(context).setTotalDownloadCount(AppSettings.getInstance(context).getTotalDownloadCount() + 1);
                record.setProgress(100);
                RecordStore.getInstance().updateStatus(context, record);
                // Reset state
                AppState.running = false;
                AppState.lastMessage = "";
                AppState.lastVersion = "";
                // One-time reports keyed to the running total: the first download, the second, and
                // any later one each report once, guarded by a saved flag. With a total of 5 and
                // the later flag unset, the third branch reports and sets the flag; after that
                // this block sends nothing.
                if (AppSettings.getInstance(context).getTotalDownloadCount() == 1) {
                    if (!AppSettings.getInstance(context).isFirstDownloadReported()) {
                        ErrorReporter.reportError(context, CipherStrings.decrypt("", ""));
                        AppSettings.getInstance(context).setFirstDownloadReported(true);
                    }
                } else if (AppSettings.getInstance(context).getTotalDownloadCount() == 2) {
                    if (!AppSettings.getInstance(context).isSecondDownloadReported()) {
                        ErrorReporter.reportError(context, CipherStrings.decrypt("", ""));
                        AppSettings.getInstance(context).setSecondDownloadReported(true);
                    }
                } else if (!AppSettings.getInstance(context).isLaterDownloadReported()) {
                    ErrorReporter.reportError(context, CipherStrings.decrypt("", ""));
                    AppSettings.getInstance(context).setLaterDownloadReported(true);
                }
                // Persists the AppSettings counters and flags set above. The AppConfig counters
                // were already saved by the earlier saveSettings call.
                AppSettings.getInstance(context).save(context);
                // Update UI if needed
                if (this.callback != null) {
                    this.callback.onRecordDownloaded(record);
                }
                // Runs only when the registered fragment is also an InsHistoryFragment. It
                // refreshes by author name unless the author is empty or contains a fixed marker.
                if (this.fragment != null && (this.fragment instanceof InsHistoryFragment)) {
                    if (!TextUtils.isEmpty(record.getAuthor()) && !record.getAuthor().contains(CipherStrings.decrypt("", ""))) {
                        ((InsHistoryFragment) this.fragment).refreshItem(record.getAuthor());
                    }
                }
                // Notify activities
                if (this.imageActivity != null) {
                    this.imageActivity.showSavedState(record);
                }
                if (this.videoActivity != null) {
                    this.videoActivity.onDownloadFinished(record);
                }
                // Branches on the record's error code: 3 through 14 gets one set of reports, 2 or
                // lower gets another, and 15 or higher gets none. In each branch one report is
                // sent only on first launch, one is always sent, and country-tagged ones are sent
                // only for two specific countries.
                if (record.getErrorCode() > 2 && record.getErrorCode() < 15) {// Report event
                    if (SplashActivity.firstLaunch) {
                        EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    }
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    String country = app.settings.AppConfig.getCountry(context);
                    if (country.equals(CipherStrings.decrypt("", "")) || country.equals(CipherStrings.decrypt("", ""))) {
                        EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                    }
                } else if (record.getErrorCode() <= 2) {
                    if (SplashActivity.firstLaunch) {
                        EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    }
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    String country = app.settings.AppConfig.getCountry(context);
                    if (country.equals(CipherStrings.decrypt("", "")) || country.equals(CipherStrings.decrypt("", ""))) {
                        EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                        // For those countries, the task URL's prefix and contained text choose
                        // exactly one further country-tagged report. A null URL sends none of
                        // these.
                        if (taskUrl != null) {
                            if (!taskUrl.startsWith(CipherStrings.decrypt("", ""))) {
                                EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                            } else if (taskUrl.contains(CipherStrings.decrypt("", ""))) {
                                if (taskUrl.contains(CipherStrings.decrypt("", ""))) {
                                    EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                                } else {
                                    EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                                }
                            } else if (taskUrl.contains(CipherStrings.decrypt("", ""))) {
                                EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                            } else if (taskUrl.contains(CipherStrings.decrypt("", ""))) {
                                EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                            } else {
                                EventReporter.reportDirect(context, CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
                            }
                        }
                    }
                }
                // Take the pending token and clear it
                String tag = AppState.deviceToken;
                AppState.deviceToken = "";
                if (!TextUtils.isEmpty(tag)) {
                    // Always copy clipboard
                    ClipboardUtils.copyText(context, CipherStrings.decrypt("", ""), tag);
                    // Resolving the token needs a live activity, so it is skipped when the
                    // fragment is missing, detached or has no activity. The clipboard copy above
                    // still happens.
                    if (this.fragment != null && this.fragment.getActivity() != null && this.fragment.isAdded()) {
                        LinkResolver.getInstance().resolveUrl(this.fragment.getActivity(), tag, false);
                    }
                }
                // Shown only when the record was finalized in this call.
                ToastHelper.showToastWithIcon(context, DrawableIds.download_done, context.getString(ResourceIds.download_done_message) , Toast.LENGTH_SHORT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets video activity
    public void setVideoActivity(VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    /**
     * The filename becomes the task path, which TaskManager uses as the task key. Binds the
     * download service if needed and tags the task with the device-suffixed bundle id, the plain
     * bundle id (101) and the position (102); handleCompletedTask reads tags 101 and 102 back. The
     * task gets 2 automatic retries, 10 s timeouts and progress callbacks at least 1 s apart.
     */
    public void startDownload(String fileUrl, String filename, String bundleId, int position) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        BaseDownloadTask task = FileDownloader.getImpl().create(fileUrl)
                .setPath(filename)
                .setTag(FileHelper.appendDeviceSuffix(FileDownloadHelper.getAppContext(), bundleId))
                .setTag(101, bundleId)
                .setTag(102, position)
                .setAutoRetryTimes(2)
                .setTimeout(10000)
                .setCallbackProgressMinInterval(1000);
        // start(listener, false) launches, in parallel, the queued tasks that carry this listener.
        // The listener therefore has to be set on the task before start is called.
        task.asInQueueTask().enqueue();
        this.downloadListener = createDownloadListener();
        task.setListener(this.downloadListener);
        FileDownloader.getImpl().start(this.downloadListener, false);
        //start service
        TaskManager.getInstance().startService(FileDownloadHelper.getAppContext());
    }

    /**
     * Stores the group's items under the device-suffixed title, then starts one download per item.
     * Every item uses the group's title and index as bundle id and position, so each completion
     * looks up the same record.
     */
    public void enqueueAll(ChapterGroup group) {
        ScoreCalculator.storeGroupItems(FileHelper.appendDeviceSuffix(FileDownloadHelper.getAppContext(), group.getTitle()), group.getItems());
        for (DownloadFileRecord file : group.getItems()) {
            startDownload(file.getUrl(), file.getLocalPath(), group.getTitle(), group.getIndex());
        }
        // report event for the group
        String country = app.settings.AppConfig.getCountry(FileDownloadHelper.getAppContext());
        // The group report goes only to the two specific countries and only for a group with a
        // title; the title's prefix picks one of two reports.
        if (!country.equals(CipherStrings.decrypt("", "")) && !country.equals(CipherStrings.decrypt("", ""))) {
            return;
        }
        if (group.getTitle() == null) {
            return;
        }
        if (!group.getTitle().startsWith(CipherStrings.decrypt("", "")) && group.getTitle().startsWith(CipherStrings.decrypt("", ""))) {
            EventReporter.reportDirect(FileDownloadHelper.getAppContext(), CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
        } else {
            EventReporter.reportDirect(FileDownloadHelper.getAppContext(), CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
        }
    }

    public BaseListFragment getCallback() {
        return this.callback;
    }

    public UrlInputFragment getFragment() {
        return this.fragment;
    }

    public void setCallback(BaseListFragment callback) {
        this.callback = callback;
    }

    public void setFragment(UrlInputFragment fragment) {
        this.fragment = fragment;
    }

    public void setImageActivity(SingleImageActivity activity) {
        this.imageActivity = activity;
    }
}
