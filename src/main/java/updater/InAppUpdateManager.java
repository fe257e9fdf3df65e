/*
 * Keeps the registered UpdateListeners and passes them the store's update info on each
 * checkUpdate. UpdateChecker.init must supply the manager first; until it does, every listener
 * receives onFailed.
 */
package updater;

import com.google.android.play.core.appupdate.AppUpdateManager;

import java.util.ArrayList;
import java.util.List;

import appupdate.AppUpdateInfo;

/** Asks the store whether a newer version exists and tells the registered screens. */
public class InAppUpdateManager {
    public static final InAppUpdateManager instance = new InAppUpdateManager();

    private final List<UpdateListener> listeners = new ArrayList<>();
    private AppUpdateManager updateManager;

    void setUpdateManager(AppUpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    public void register(UpdateListener listener) {
        // Duplicates are ignored, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(UpdateListener listener) {
        listeners.remove(listener);
    }

    List<UpdateListener> listeners() {
        // Returns a copy so a listener can unregister during a callback without disturbing the
        // loop.
        return new ArrayList<>(listeners);
    }

    public void checkUpdate() {
        if (updateManager == null) {
            for (UpdateListener l : listeners()) l.onFailed();
            return;
        }
        AppUpdateInfo info = updateManager.getAppUpdateInfo();
        for (UpdateListener l : listeners()) l.onUpdateInfo(info);
    }
}
