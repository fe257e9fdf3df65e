/*
 * Builds and posts custom download notifications, one per task id, from a task's status code, byte
 * counts and its Record tag. updateNotification and showNotification both lead into buildAndPost,
 * which reuses a cached NotificationCompat.Builder per task id and fills either a progress layout
 * or a completed layout. The built Notification then goes to DownloadManager, to the system
 * notification manager, or to both. Below API 35, the static activeNotificationId marks the one
 * task whose notification was handed to DownloadManager. clearIfActive, cancelNotification and
 * cancelStaleNotifications reset that id together with the manager's notification state.
 */
package app.download.support;



import downloader.DownloadManager;
import downloader.DownloadTask;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.util2.NotificationBuilder;
import app.util2.RateLimiter;
import app.util2.RemoteConfig;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.i_2;

import java.util.HashMap;
import java.util.Random;

import videoplayer.videodownloader.downloader.old.activity.DownloadActivity;
import videoplayer.videodownloader.downloader.old.activity.NoticeActivity;
import videoplayer.videodownloader.downloader.old.activity.NoticeFinishActivity;

public class DownloadNotificationManager extends NotificationBuilder {

    private static final String label = CipherStrings.decrypt("", "");

    private static DownloadNotificationManager instance;
    /**
     * Builders cached by task id, created lazily by ensureNotificationMap; an entry is dropped
     * once the completed layout is built, so a later post for that id starts from a fresh builder.
     */
    private HashMap<Integer, NotificationCompat.Builder> notifications;

    // Id of the notification handed to the download manager, 0 while none is.
    private static int activeNotificationId;

    private DownloadNotificationManager() {}

    /**
     * Lazily creates the single instance on first call.
     */
    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            instance = new DownloadNotificationManager();
        }
        return instance;
    }

    private void ensureNotificationMap() {
        if (notifications == null) {
            notifications = new HashMap<>(3);
        }
    }

    /**
     * Source of the share of the rate that is shown as the speed text; buildAndPost re-creates it
     * if it is null.
     */
    private Random random = new Random();

    /**
     * Returns without posting for a null task, a null context or task id 0; 0 is also the value
     * activeNotificationId uses for "none", so it can never be tracked.
     */
    private void buildAndPost(Context context, DownloadTask task) {
        if (task == null || context == null || task.getId() == 0) return;
        ensureNotificationMap();

        // The title passed to buildNotification is fixed when the builder is first created; later
        // calls for the same id reuse the builder and only change what is set below.
        NotificationCompat.Builder builder = notifications.get(task.getId());
        if (builder == null) {
            builder = buildNotification(context, task.getId(), getNotificationTitle(task));
            notifications.put(task.getId(), builder);
        }

        // Every task that gets past the entry check must carry a Record tag, because both layout
        // branches below read it; a null tag throws before the try block, so nothing is posted.
        Record tag = (Record) task.getTag();
        String status = "";
        String title = "";
        String downloadSpeed = "";
        // Status codes not listed here leave status, title and speed as empty strings, and the
        // progress layout then shows only the name and the bar.
        switch (task.getStatus()) {
            case -4:
            case -1:
                status = context.getString(ResourceIds.statusFailed);
                break;
            case -3:
                // Only a count of 2 counts as done here; status -3 with any other count sets
                // nothing and falls through to the progress layout.
                if (tag.getCount() == 2) {
                    builder.setContentText(context.getString(ResourceIds.completedText));
                    builder.setAutoCancel(true);
                    Intent resultIntennt = new Intent(context, NoticeFinishActivity.class);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    0,
                                    resultIntennt,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(resultPendingIntent);
                    // Releases the tracked slot if this task held it, so the next unfinished task
                    // can claim it below API 35.
                    clearIfActive(context, task.getId());
                }
                break;
            case 1:
            case 10:
            case 11:
                status = context.getString(ResourceIds.statusWaiting);
                break;
            case 2:
            case 6:
                status = context.getString(ResourceIds.statusConnecting);
                break;
            case 3:
            case 4:
                // The rate comes from RateLimiter keyed by the task's rate key and current bytes;
                // a zero or negative result falls back to sizeKb * 1024, e.g. 512 KB gives 524288.
                long rate = RateLimiter.getRate(task.getRateKey(), task.getBytesDownloaded());
                if (rate <= 0) {
                    rate = task.getSizeKb() * 1024L;
                }
                if(random==null) random = new Random();
                // Random share of the rate, between 30 and 69 percent.
                int percent = random.nextInt(40)+30;
                // The status shows the full rate while the speed text shows rate * percent / 100;
                // for a rate of 1000000 and percent 45 that is 450000 bytes. Multiplying before
                // dividing keeps the fraction exact in long arithmetic.
                status = Formatter.formatFileSize(context, rate) + CipherStrings.decrypt("", "");
                downloadSpeed = CipherStrings.decrypt("", "") + Formatter.formatFileSize(context, rate*percent/100) + CipherStrings.decrypt("", "");

                long bytesDownloaded = task.getBytesDownloaded();
                long totalBytes = task.getTotalBytes();
                // When the reported total is below the downloaded bytes, for example -1 with 5 MiB
                // done, the text shows 6 MiB as the total. The progress bar later still uses the
                // raw getTotalBytes.
                if (totalBytes < bytesDownloaded) totalBytes = bytesDownloaded + 1024 * 1024;

                title = Formatter.formatFileSize(context, bytesDownloaded) + CipherStrings.decrypt("", "") +
                        Formatter.formatFileSize(context, totalBytes);
                break;
            case 5:
                status = context.getString(ResourceIds.statusRetrying);
                break;
            case -2:
            case 0:
                status = context.getString(ResourceIds.statusPaused);
                // The paused text uses the raw totals with no adjustment, so an unknown total
                // shows as whatever getTotalBytes returns.
                title = Formatter.formatFileSize(context, task.getBytesDownloaded()) + CipherStrings.decrypt("", "") +
                        Formatter.formatFileSize(context, task.getTotalBytes());
                break;
        }

        RemoteViews rv;

        // Same condition as the completed branch in the switch, so the completed layout always
        // pairs with the auto-cancel and the NoticeFinishActivity intent set there.
        if (task.getStatus() == -3 && tag.getCount() == 2) {
            rv = new RemoteViews(context.getPackageName(), LayoutIds.completedNotification);
            // Each listed level has an API 31+ drawable and a legacy drawable; level 5 and any
            // unlisted level use the "other" pair.
            switch (tag.getLevel()) {
                case 2:
                    if (Build.VERSION.SDK_INT >= 31) {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelTwoIcon);
                    } else {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelTwoIconLegacy);
                    }
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= 31) {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelThreeIcon);
                    } else {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelThreeIconLegacy);
                    }
                    break;
                case 4:
                    if (Build.VERSION.SDK_INT >= 31) {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelFourIcon);
                    } else {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelFourIconLegacy);
                    }
                    break;
                case 6:
                    if (Build.VERSION.SDK_INT >= 31) {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelSixIcon);
                    } else {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelSixIconLegacy);
                    }
                    break;
                case 7:
                    if (Build.VERSION.SDK_INT >= 31) {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelSevenIcon);
                    } else {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.levelSevenIconLegacy);
                    }
                    break;
                default:
                    if (Build.VERSION.SDK_INT >= 31) {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.otherLevelIcon);
                    } else {
                        rv.setImageViewResource(ViewIds.fileIcon, DrawableIds.otherLevelIconLegacy);
                    }
                    break;
            }

            // Level 2 gets its own action label; every other level shows the open-file label.
            if (tag.getLevel()==2) {
                rv.setTextViewText(ViewIds.actionText, context.getString(ResourceIds.levelTwoActionText));
            }
            else {
                rv.setTextViewText(ViewIds.actionText, context.getString(ResourceIds.openFileText));
            }

            rv.setTextViewText(ViewIds.headlineText, context.getString(ResourceIds.downloadDone));
            rv.setTextViewText(ViewIds.titleText, getNotificationTitle(task));

            // The action button is wired only when i_2.f is false and
            // RemoteConfig.isStringNotEqualsFlag returns true; otherwise the action text shows but
            // does nothing on tap. setDefaults(1) is Notification.DEFAULT_SOUND.
            if (!i_2.f && RemoteConfig.isStringNotEqualsFlag(context)) {
                builder.setDefaults(1);
                builder.setChannelId(CipherStrings.decrypt("", ""));

                final Intent intent = new Intent(context, DownloadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(CipherStrings.decrypt("", ""), 2);
                intent.putExtra(CipherStrings.decrypt("", ""), tag.getSize());
                intent.putExtra(CipherStrings.decrypt("", ""), true);
                // Request code 0 with FLAG_UPDATE_CURRENT means every completed notification
                // shares one PendingIntent, so the extras of the latest one replace those of
                // earlier ones.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                rv.setOnClickPendingIntent(ViewIds.actionText, pendingIntent);
            }

            // The local builder is still used below; only the cache entry goes, so a restarted
            // task with this id builds a new notification.
            notifications.remove(task.getId());

        } else {
            rv = new RemoteViews(context.getPackageName(), LayoutIds.progressNotification);

            rv.setTextViewText(ViewIds.titleText, getNotificationTitle(task));
            // isEnabled picks both the status text colour here and which progress group is visible
            // further down.
            if (tag.isEnabled()) {
                rv.setTextColor(ViewIds.statusText, context.getResources().getColor(ColorIds.enabledStatusColor));
            } else {
                rv.setTextColor(ViewIds.statusText, context.getResources().getColor(ColorIds.defaultStatusColor));
            }
            rv.setTextViewText(ViewIds.statusText, status);
            rv.setTextViewText(ViewIds.sizeText, title);
            // The speed line is filled only below API 31; on newer versions it stays empty.
            if (Build.VERSION.SDK_INT < 31) rv.setTextViewText(ViewIds.speedText, downloadSpeed);

            int progress = 0;
            if (task.getTotalBytes() > 0) {
                // Whole percent of bytes, e.g. 30 MB of 120 MB gives 25; with a zero or negative
                // total it stays 0. The bars all use a max of 100.
                progress = (int) (task.getBytesDownloaded() * 100.0 / task.getTotalBytes());
            }
            // The enabled group has six bars and the default group four; all of them get the same
            // value, and the other group is hidden.
            if (tag.isEnabled()) {
                rv.setViewVisibility(ViewIds.defaultProgressGroup, View.GONE);
                rv.setViewVisibility(ViewIds.enabledProgressGroup, View.VISIBLE);
                rv.setProgressBar(ViewIds.enabledProgress1, 100, progress, false);
                rv.setProgressBar(ViewIds.enabledProgress2, 100, progress, false);
                rv.setProgressBar(ViewIds.enabledProgress3, 100, progress, false);
                rv.setProgressBar(ViewIds.enabledProgress4, 100, progress, false);
                rv.setProgressBar(ViewIds.enabledProgress5, 100, progress, false);
                rv.setProgressBar(ViewIds.enabledProgress6, 100, progress, false);
            } else {
                rv.setViewVisibility(ViewIds.defaultProgressGroup, View.VISIBLE);
                rv.setViewVisibility(ViewIds.enabledProgressGroup, View.GONE);
                rv.setProgressBar(ViewIds.defaultProgress1, 100, progress, false);
                rv.setProgressBar(ViewIds.defaultProgress2, 100, progress, false);
                rv.setProgressBar(ViewIds.defaultProgress3, 100, progress, false);
                rv.setProgressBar(ViewIds.defaultProgress4, 100, progress, false);
            }
        }

        builder.setCustomContentView(rv);

        try {
            Notification m = builder.build();
            // From API 35 the notification is always shown through the system and also handed to
            // DownloadManager, with no tracking.
            if (Build.VERSION.SDK_INT >= 35) {
                getNotificationManager(context).notify(task.getId(), m);
                DownloadManager.getInstance().postNotification(task.getId(), m);
            } else {
                // The first unfinished task's notification is handed to the download manager and tracked.
                if (activeNotificationId == 0 && task.getStatus() != -3) {
                    // The task id is nonzero here because of the entry check, so the claim always
                    // succeeds and the notification goes to DownloadManager, not to notify.
                    activeNotificationId = task.getId();
                    if (activeNotificationId != 0) {
                        DownloadManager.getInstance().postNotification(activeNotificationId, m);
                    } else {
                        getNotificationManager(context).notify(task.getId(), m);
                    }
                } else {
                    getNotificationManager(context).notify(task.getId(), m);
                }
            }
        } catch (Exception e) {
            // Any failure while building or posting removes this task's notification, which also
            // frees the tracked slot if the task held it.
            e.printStackTrace();
            cancelNotification(context, task.getId());
        }
    }

    /**
     * Resets only when the id matches the tracked one; other ids leave the tracking and the
     * manager untouched.
     */
    private void clearIfActive(Context context, int taskId) {
        if (taskId == activeNotificationId) {
            activeNotificationId = 0;
            DownloadManager.getInstance().resetNotificationState(true);
        }
    }


    /**
     * Overrides NotificationBuilder's hook with the appName string resource.
     */
    @Override
    public String getAppName(Context context) {
        return context.getString(ResourceIds.appName);
    }

    @Override
    public Class getTargetActivity() {
        // Overrides NotificationBuilder's hook with NoticeActivity.
        return NoticeActivity.class;
    }

    /**
     * Ignores id 0 and a null context. Tracking is cleared before the system cancel, so it is
     * released even if the cancel itself does nothing.
     */
    public void cancelNotification(Context context, int taskId) {
        if (taskId == 0 || context == null) return;
        clearIfActive(context, taskId);
        getNotificationManager(context).cancel(taskId);
    }

    // Cancels active notifications whose id the download manager reports a zero state for.
    public void cancelStaleNotifications(Context context) {
        try {
            // getActiveNotifications lists only this app's posted notifications; an empty or null
            // result ends the pass early.
            StatusBarNotification[] active = getNotificationManager(context).getActiveNotifications();
            if (active == null || active.length <= 0) return;

            for (StatusBarNotification statusBarNotification : active) {
                if (DownloadManager.getInstance().getNotificationState(
                        statusBarNotification.getId()) != 0) continue;

                // Removing a foreground-service notification resets tracking the same way
                // clearIfActive does, but without comparing its id to activeNotificationId.
                if ((statusBarNotification.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                    activeNotificationId = 0;
                    DownloadManager.getInstance().resetNotificationState(true);
                }
                getNotificationManager(context).cancel(statusBarNotification.getId());
            }
        } catch (Throwable throwable) {
            // Errors are logged and ignored; notifications cancelled before the failure stay
            // cancelled.
            throwable.printStackTrace();
        }
    }


    /**
     * The task must be non-null, since its id is read before any check. A call for an untracked
     * task while another is tracked cancels instead of posting.
     */
    public void updateNotification(Context context, DownloadTask task) {
        // Below API 35, a task other than the tracked one loses its notification.
        if (activeNotificationId != 0 && activeNotificationId != task.getId()
                && Build.VERSION.SDK_INT < 35) {
            cancelNotification(context, task.getId());
            return;
        }

        buildAndPost(context, task);
    }

    public void showNotification(Context context, DownloadTask task) {
        // Unlike updateNotification, this skips the tracking check and can post for any task while
        // another one is tracked.
        if (task == null || context == null || task.getId() == 0) return;
        buildAndPost(context, task);
    }

}
