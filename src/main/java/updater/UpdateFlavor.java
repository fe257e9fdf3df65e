package updater;

import appupdate.AppUpdateInfo;

/** Reads the store's answer: whether an update can be started or is already downloaded, and which kind. */
public class UpdateFlavor {
    public static final UpdateFlavor instance = new UpdateFlavor();

    public boolean isUpdateAvailable(AppUpdateInfo info) {
        return info.updateAvailability() == AppUpdateInfo.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(getUpdateType(info));
    }

    public boolean isUpdateDownloaded(AppUpdateInfo info) {
        return info.installStatus() == AppUpdateInfo.DOWNLOADED;
    }

    public int getUpdateType(AppUpdateInfo info) {
        return info.isUpdateTypeAllowed(AppUpdateInfo.FLEXIBLE) ? AppUpdateInfo.FLEXIBLE : AppUpdateInfo.IMMEDIATE;
    }
}
