/*
 * Activity base that calls onFirstFocus once after each resume, when the window next gains focus.
 */
package app.main;

import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

public abstract class FocusAwareActivity extends StoragePermissionActivity {

    private boolean resumed = false;

    void onFirstFocus() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The resumed flag is set in onResume and cleared here, so focus changes without a resume
        // in between do not call onFirstFocus again.
        if (hasFocus && resumed) {
            resumed = false;
            onFirstFocus();
        }
    }
}
