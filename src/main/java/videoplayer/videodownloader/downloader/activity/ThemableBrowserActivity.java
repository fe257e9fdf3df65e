/*
 * Runs onFocusRegained the first time the window gains focus after each onResume; subclasses
 * override the empty hook.
 */
package videoplayer.videodownloader.downloader.activity;

import videoplayer.videodownloader.downloader.old.activity.BaseRequestPermissionActivity;

public abstract class ThemableBrowserActivity extends BaseRequestPermissionActivity {

    private boolean wasResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        wasResumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && wasResumed) {
            // Clearing the flag first means focus changes before the next onResume trigger
            // nothing.
            wasResumed = false;
            onFocusRegained();
        }
    }

    void onFocusRegained() {}
}
