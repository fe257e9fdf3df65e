/*
 * Keeps the process-wide registry of download tasks keyed by a hash string, and ties a partial
 * wake lock and a notification service to whether any task is still active. `addTask` and
 * `removeTask` post a `TaskChangedEvent` on the default `EventBus` after changing the map.
 * `releaseWakeLock` and `updateService` both consult `hasActiveTasks` and do nothing while a task
 * is in status 1, 2, 3, 5 or 6. Once the wake lock is released, the download service may also be
 * stopped when several remote, storage and network conditions hold.
 */
package app.util2;


import app.ids.CipherStrings;
import android.content.Context;
import android.content.Intent;
import videoplayer.videodownloader.downloader.service.NotifyService;
import android.os.PowerManager;
import android.text.TextUtils;

import app.download.DownloadManager;
import app.download.DownloadTask;
import app.download.NetworkState;
import app.events.TaskChangedEvent;
import app.records.RecordStore;

import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

public class TaskManager {
    /**
     * `getTasks` returns this live map, so changes callers make through it skip the change events.
     */
    private HashMap<String, DownloadTask> tasks;
    /**
     * Created and acquired at most once; it stays null again after each real release.
     */
    private PowerManager.WakeLock wakeLock;
    private static TaskManager instance;

    public TaskManager() {
        tasks = new HashMap<>();
    }

    /**
     * Lazily created without synchronization; the public constructor still allows separate
     * instances.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }

        return instance;
    }

    /**
     * Status codes 1, 2, 3, 5 and 6 count as active and any other value does not. An exception
     * during iteration is printed and the result found so far is returned.
     */
    private boolean hasActiveTasks() {
        boolean hasActiveTasks = false;

        if (tasks == null) {
            return hasActiveTasks;
        }

        try {
            for (String hashCode : tasks.keySet()) {
                DownloadTask task = tasks.get(hashCode);
                if (task == null) {
                    continue;
                }

                int status = task.getStatus();
                if (status == 1
                        || status == 2
                        || status == 6
                        || status == 5
                        || status == 3) {
                    hasActiveTasks = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hasActiveTasks;
    }

    public synchronized void addTask(String hashCode, DownloadTask task) {
        if (tasks == null) {
            tasks = new HashMap<>();
        }

        // A duplicate key is ignored, so the first task registered under a hash stays and no event
        // is posted.
        if (TextUtils.isEmpty(hashCode) || task == null || tasks.containsKey(hashCode)) {
            return;
        }

        tasks.put(hashCode, task);
        EventBus.getDefault().post(new TaskChangedEvent());
    }

    public HashMap<String, DownloadTask> getTasks() {
        if (tasks == null) {
            tasks = new HashMap<>();
        }

        return tasks;
    }

    public int getTaskCount() {
        if (tasks != null) {
            return tasks.size();
        }

        return 0;
    }

    /**
     * Acquired without a timeout, so the lock is held until `releaseWakeLock` finds no active
     * task.
     */
    public void acquireWakeLock(Context context) {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(CipherStrings.decrypt("", ""));
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + CipherStrings.decrypt("", ""));
                wakeLock.acquire();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void releaseWakeLock(Context context) {
        try {
            boolean hasActiveTasks = hasActiveTasks();
            // While any task is still active, both the wake lock and the service are kept.
            if (hasActiveTasks) {
                return;
            }

            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;

            // The service is stopped only when the remote flag is disabled, the device runs API 26
            // or later, no records are stored, the service is running and the network is
            // connected.
            if (RemoteConfig.isFlagGDisabled(context) && GeneralUtils.isOreoOrLater()
                    && RecordStore.getInstance().countRecords(context) == 0
                    && DownloadManager.getInstance().isServiceActive() && NetworkState.getInstance().isConnected()) {
                DownloadManager.getInstance().stopService(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeTask(String hashCode) {
        if (tasks == null || TextUtils.isEmpty(hashCode)) {
            return;
        }

        // The change event is posted even when no task was stored under that hash.
        tasks.remove(hashCode);
        EventBus.getDefault().post(new TaskChangedEvent());
    }

    /** Keeps the app in the foreground (NotifyService) while social-site downloads run. */
    public void startService(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Any exception from starting the service is printed and swallowed.
            context.startService(new Intent(context, NotifyService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Ends NotifyService once no task is running. */
    public void updateService(Context context) {
        // A null context or any active task leaves the service running.
        if (context != null && !hasActiveTasks()) {
            context.stopService(new Intent(context, NotifyService.class));
        }
    }
}
