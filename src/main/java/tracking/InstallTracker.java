package tracking;

import android.util.Log;

/**
 * Tracks where the install came from once per process, when the remote flag turns it on. The store's
 * install-referrer service is not part of this build, so the start is logged and nothing is fetched.
 */
public class InstallTracker {
    public static final InstallTracker INSTANCE = new InstallTracker();
    private boolean started;

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Log.i("InstallTracker", "install tracking started");
    }
}
