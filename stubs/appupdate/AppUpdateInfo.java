package appupdate;

/**
 * Stand-in for Play Core's AppUpdateInfo (app-store update service, not rebuilt), under the name the
 * app imports: what the store said about a newer version. Play Core's constants are kept here.
 */
public class AppUpdateInfo {
    /** UpdateAvailability */
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    /** InstallStatus */
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADED = 11;
    /** AppUpdateType */
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private final int availability;
    private final int installStatus;

    public AppUpdateInfo(int availability, int installStatus) {
        this.availability = availability;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return availability;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int type) {
        return availability == UPDATE_AVAILABLE;
    }
}
