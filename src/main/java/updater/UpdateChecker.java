package updater;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateManager;

import appupdate.AppUpdateInfo;

/** A screen's handle on the in-app update: sets up the store's update manager and starts an update flow. */
public class UpdateChecker {
    public static final int REQUEST_CODE = 1001;
    private AppUpdateManager updateManager;

    public void init(Activity activity) {
        updateManager = AppUpdateManager.create(activity);
        InAppUpdateManager.instance.setUpdateManager(updateManager);
    }

    public void startUpdate(Activity activity, int updateType, AppUpdateInfo info) {
        for (UpdateListener l : InAppUpdateManager.instance.listeners()) l.onStart();
        if (updateManager == null || !updateManager.startUpdateFlowForResult(info, updateType, activity, REQUEST_CODE)) {
            for (UpdateListener l : InAppUpdateManager.instance.listeners()) l.onFailed();
        }
    }
}
