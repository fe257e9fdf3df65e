package videoplayer.videodownloader.downloader.old.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.play.core.appupdate.AppUpdateManager;

/** Opened from the "update downloaded" notification: has the store library install the downloaded update, then closes. */
public class ClickInstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUpdateManager.create(this).completeUpdate();
        finish();
    }
}
