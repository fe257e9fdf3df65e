package app.db;

import K6.a_2;
import K6.g_2;
import K6.r_2;

import Y6.j_2;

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
    private static DownloadTaskManager instance;
    private UrlInputFragment fragment;
    private static g_2 downloadListener;
    private BaseListFragment callback; // callback to update UI
    private SingleImageActivity imageActivity; // callback to update UI
    private VideoPlayerActivity videoActivity; // callback to update UI
    private long lastProgressTime = System.currentTimeMillis();

    private g_2 createDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new g_2() {
                @Override
                protected void d(a_2 task, Throwable e) {
                    onFailed(task, e);
                }

                @Override
                protected void b(a_2 task) {
                    onDownloadComplete(task);
                }

                @Override
                protected void j(a_2 task) {
                    onConnecting(task);
                }

                @Override
                protected void k(a_2 task) {
                    onStopped(task);
                }

                @Override
                protected void n(a_2 task, long completedLength, long totalLength) {
                    onQueued(task);
                }

                @Override
                protected void m(a_2 task, long completedLength, long totalLength) {
                    onPaused(task);
                }

                @Override
                protected void p(a_2 task, Throwable e, int retryingTimes, long completedLength) {
                    onRetry(task, retryingTimes);
                }

                @Override
                protected void o(a_2 task, long completedLength, long totalLength) {
                    onProgress(task, completedLength, totalLength);
                }

                @Override
                protected void l(a_2 task, String eTag, boolean isResume, long startPosition, long connectionCount) {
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

    private void onDownloadComplete(a_2 task) {
        DiagnosticLogger.log(j_2.a(), CipherStrings.decrypt("", ""));
        //continue to save data
        handleCompletedTask(task);
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        Context context = j_2.a();
        if (context != null) {
            if (AppConfig.getInstance(context).getCompletionCount() < 10) {
                AppConfig.getInstance(context).setCompletionCount(AppConfig.getInstance(context).getCompletionCount() + 1);
                AppConfig.getInstance(context).saveSettings(context);
            } else if (AppConfig.getInstance(context).getExtraCompletionCount() < 1) {
                AppConfig.getInstance(context).setExtraCompletionCount(AppConfig.getInstance(context).getExtraCompletionCount() + 1);
                AppConfig.getInstance(context).saveSettings(context);
            }
        }
        TaskManager.getInstance().removeTask(task.z());
        TaskManager.getInstance().updateService(j_2.a());
    }

    private void onFailed(a_2 task, Throwable e) {
        try {
            DiagnosticLogger.log(j_2.a(), CipherStrings.decrypt("", "")+e.getMessage());
            if (task.A() == 2) {
                ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), e, -1);
                TaskManager.getInstance().removeTask(task.z());
                TaskManager.getInstance().updateService(j_2.a());
            }
            e.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void onQueued(a_2 task) {
        DiagnosticLogger.log(j_2.a(), CipherStrings.decrypt("", ""));
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
    }

    private void onStopped(a_2 task) {
        DiagnosticLogger.log(j_2.a(), CipherStrings.decrypt("", "") + (task.B() == null ? CipherStrings.decrypt("", "") : task.B().getMessage()));
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
    }

    private void onConnecting(a_2 task) {
    }

    private void onPaused(a_2 task) {
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        TaskManager.getInstance().removeTask(task.z());
        TaskManager.getInstance().updateService(j_2.a());
    }

    private void onRetry(a_2 task, int retryingTimes) {
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, retryingTimes);
    }

    private void onProgress(a_2 task, long completedLength, long totalLength) {
        if (System.currentTimeMillis() - this.lastProgressTime >= 1200) {
            this.lastProgressTime = System.currentTimeMillis();
            ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        }
    }

    private void onConnected(a_2 task, boolean isResume) {
        ScoreCalculator.applyTaskScore(new TaskProgressEvent(task), null, -1);
        TaskManager.getInstance().addTask(task.z(), task);
    }

    private void handleCompletedTask(a_2 task) {
        Context context = j_2.a();
        if (context == null) {
            return;
        }
        ShareHelper.scanMediaFile(context, task.z());
        try {
            // Get task details
            String taskUrl = (String) task.T(101);
            int taskPosition = (Integer) task.T(102);
            // Update record status and increment downloads counter
            ResourceRecord record = RecordStore.getInstance().findOne(context, taskUrl, taskPosition);
            if (record != null && record.getProgress() != 100) {
                if (!FileHelper.isTaskComplete(context, record)) {
                    return;
                }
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
                AppSettings.getInstance(context).save(context);
                // Update UI if needed
                if (this.callback != null) {
                    this.callback.onRecordDownloaded(record);
                }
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
                    if (this.fragment != null && this.fragment.getActivity() != null && this.fragment.isAdded()) {
                        LinkResolver.getInstance().resolveUrl(this.fragment.getActivity(), tag, false);
                    }
                }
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

    public void startDownload(String fileUrl, String filename, String bundleId, int position) {
        if (!r_2.f().o()) {
            r_2.f().b();
        }
        a_2 task = r_2.f().e(fileUrl)
                .V(filename)
                .Z(FileHelper.appendDeviceSuffix(j_2.a(), bundleId))
                .U(101, bundleId)
                .U(102, position)
                .P(2)
                .R(10000)
                .f0(1000);
        task.I().a();
        this.downloadListener = createDownloadListener();
        task.a0(this.downloadListener);
        r_2.f().u(this.downloadListener, false);
        //start service
        TaskManager.getInstance().startService(j_2.a());
    }

    public void enqueueAll(ChapterGroup group) {
        ScoreCalculator.storeGroupItems(FileHelper.appendDeviceSuffix(j_2.a(), group.getTitle()), group.getItems());
        for (DownloadFileRecord file : group.getItems()) {
            startDownload(file.getUrl(), file.getLocalPath(), group.getTitle(), group.getIndex());
        }
        // report event for the group
        String country = app.settings.AppConfig.getCountry(j_2.a());
        if (!country.equals(CipherStrings.decrypt("", "")) && !country.equals(CipherStrings.decrypt("", ""))) {
            return;
        }
        if (group.getTitle() == null) {
            return;
        }
        if (!group.getTitle().startsWith(CipherStrings.decrypt("", "")) && group.getTitle().startsWith(CipherStrings.decrypt("", ""))) {
            EventReporter.reportDirect(j_2.a(), CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
        } else {
            EventReporter.reportDirect(j_2.a(), CipherStrings.decrypt("", "") + country, CipherStrings.decrypt("", ""));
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
