/*
 * Shows one image record, the inherited item, in a zoomable view: share buttons when
 * item.getText() names an existing file, and otherwise a download button for sources that do not
 * contain "http". Tapping download stores the record, then either queues a download and posts a
 * DownloadCommandEvent or, while AppState.running is set, only notes the source and shows a toast.
 * While alive, the activity is registered with DownloadTaskManager and EventBus, and
 * showSavedState switches to the shared state when a matching record is passed in.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.github.chrisbanes.photoview.PhotoView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import ads.BannerAdProvider;
import app.db.ClickThrottle;
import app.db.DownloadTaskManager;
import app.db.RecordStore;
import app.download.util.FileHelper;
import app.download.util.PrefsStore;
import app.download.util.ToastHelper;
import app.events.DownloadCommandEvent;
import app.model3.AppState;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;
import videoplayer.videodownloader.downloader.R;

public class SingleImageActivity extends MediaDetailActivity {
    private PhotoView photoView;

    protected void showImage() {
        initViews();
        bindContent();
        photoView = findViewById(R.id.iv_zoom);

        // item.getText() is treated as a local file path; its existence decides between the shared
        // and not-yet-saved layouts.
        if (new File(item.getText()).exists()) {
            findViewById(R.id.share_file).setVisibility(View.VISIBLE);
            findViewById(R.id.share_media).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setVisibility(View.GONE);
            Glide.with(this).load(item.getText()).into(photoView);
        } else {
            findViewById(R.id.share_file).setVisibility(View.GONE);
            findViewById(R.id.share_media).setVisibility(View.GONE);
            // Sources containing "http" get no download button at all.
            if (item.getSource().contains("http")) {
                findViewById(R.id.iv_download).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
                ClickThrottle.bindClick(view -> {
                    // The button is hidden before anything is recorded, so it cannot be pressed
                    // again on this screen.
                    findViewById(R.id.iv_download).setVisibility(View.GONE);
                    RecordStore.getInstance().insert(SingleImageActivity.this, item);
                    // If another download is already running, this branch only records the URL in
                    // AppState and shows a toast. It never calls FileHelper.queueDownloadTask.
                    if (AppState.running) {
                        AppState.lastMessage = item.getSource();
                        ToastHelper.showToast(SingleImageActivity.this, getString(R.string.download_in_progress), Toast.LENGTH_SHORT);
                    } else {
                        // The flag is set before queueing, so any later tap that checks it takes
                        // the busy branch while it stays set.
                        AppState.running = true;
                        AppState.deviceToken = item.getSource();
                        // The URL is also written to prefs under "CURRENT_CHECK_URL", on top of
                        // the in-memory AppState.deviceToken.
                        PrefsStore.getInstance(SingleImageActivity.this).putString("CURRENT_CHECK_URL", item.getSource());
                        ResourceGroup info = FileHelper.toDownloadInfo(item);
                        FileHelper.queueDownloadTask(SingleImageActivity.this, info);
                        EventBus.getDefault().post(new DownloadCommandEvent(info, 1, item.getThumbnail()));
                    }
                }, findViewById(R.id.iv_download));
            }

            int status = item.getErrorCode();
            // The thumbnail is loaded only for error codes 0 and 12; any other code leaves the
            // view empty.
            if (status == 0 || status == 12) {
                Glide.with(this).load(item.getThumbnail()).into(photoView);
            }
        }

        // Error code 20 hides the banner area and skips the banner load entirely.
        if (item.getErrorCode() == 20) {
            findViewById(R.id.bg_padding).setVisibility(View.GONE);
        } else {
            showAd();
        }
        // The check avoids registering twice, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        showImage();
        DownloadTaskManager.getInstance().setImageActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        // Unregistering and clearing the DownloadTaskManager reference share one try, so an
        // exception from the first call skips the second.
        try {
            EventBus.getDefault().unregister(this);
            DownloadTaskManager.getInstance().setImageActivity(null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Only a record with the same source flips the screen to the downloaded state. Its source must
     * not be null.
     */
    public void showSavedState(ResourceRecord record) {
        if (record != null && record.getSource().equals(item.getSource())) {
            findViewById(R.id.share_file).setVisibility(View.VISIBLE);
            findViewById(R.id.share_media).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setVisibility(View.GONE);
        }
    }

    /** The banner under the image (the ad stand-ins answer no fill: nothing shows). */
    private void showAd() {
        BannerAdProvider.bannerManager.loadBanner(this, findViewById(R.id.bg_padding));
    }
}
