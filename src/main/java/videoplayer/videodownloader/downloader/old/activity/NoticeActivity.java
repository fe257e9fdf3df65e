package videoplayer.videodownloader.downloader.old.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened from a download's progress notification: shows the downloads screen on its downloading tab. */
public class NoticeActivity extends Activity {
    protected int getTab() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(DownloadActivity.tabExtra, getTab());
        startActivity(intent);
        finish();
    }
}
