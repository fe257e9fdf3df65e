package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import appupdate.AppUpdateInfo;

/**
 * Stand-in for Play Core's in-app update manager (app-store update service, not rebuilt). The store is
 * never reached here: it answers at once that no update is available, and no update flow starts.
 */
public class AppUpdateManager {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    public AppUpdateInfo getAppUpdateInfo() {
        return new AppUpdateInfo(AppUpdateInfo.UPDATE_NOT_AVAILABLE, AppUpdateInfo.UNKNOWN);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        return false;
    }

    /** Installs a downloaded update; none is ever downloaded here, so there is nothing to install. */
    public void completeUpdate() {
    }
}
