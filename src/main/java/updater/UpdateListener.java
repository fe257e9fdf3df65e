package updater;

import com.google.android.play.core.install.InstallState;

import appupdate.AppUpdateInfo;

/** What the in-app update reports to a screen; each step does nothing unless the screen overrides it. */
public class UpdateListener {
    public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
    }

    public void onStart() {
    }

    public void onInstallStateChanged(InstallState installState) {
    }

    public void onDownloadProgress(long bytesCompleted, long bytesTotal) {
    }

    public void onDownloaded() {
    }

    public void onInstalling() {
    }

    public void onInstalled() {
    }

    public void onCanceled() {
    }

    public void onFailed() {
    }
}
