package videoplayer.videodownloader.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import c.a.a.j_2;

import com.github.chrisbanes.photoview.PhotoView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.f.NetworkUtil;
import videoplayer.videodownloader.downloader.f.PrefsHelper;
import videoplayer.videodownloader.downloader.f.ToastUtil;
import videoplayer.videodownloader.downloader.g.AppState;
import videoplayer.videodownloader.downloader.g.DownloadItem;
import videoplayer.videodownloader.downloader.g.VideoInfo;
import videoplayer.videodownloader.downloader.m.e.DownloadEvent;
import videoplayer.videodownloader.downloader.q.ActivityRegistry;
import videoplayer.videodownloader.downloader.q.MediaScanner;
import videoplayer.videodownloader.downloader.q.ViewClickHelper;

/**
 * Shows one image in a zoomable PhotoView. Share and repost appear only once the local file
 * exists; otherwise a download button may appear.
 */
public class SingleImageActivity extends ImageBaseActivity {
    private PhotoView photoView;

    @Override
    protected void showImage() {
        super.showImage();
        photoView = findViewById(R.id.iv_zoom);

        // Whether the local file exists decides the toolbar. If it exists, share and repost are
        // shown. If not, either the download button is shown or no action is.
        if (new File(downloadItem.getLocalPath()).exists()) {
            findViewById(R.id.action_share).setVisibility(View.VISIBLE);
            findViewById(R.id.action_repost).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setVisibility(View.GONE);
            j_2.a(this).a(downloadItem.getLocalPath()).a(photoView);
        } else {
            findViewById(R.id.action_share).setVisibility(View.GONE);
            findViewById(R.id.action_repost).setVisibility(View.GONE);
            // Any URL containing "http" gets no download button on this screen.
            if (downloadItem.getUrl().contains("http")) {
                findViewById(R.id.iv_download).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
                ViewClickHelper.bind(view -> {
                    findViewById(R.id.iv_download).setVisibility(View.GONE);
                    MediaScanner.getInstance().startDownload(SingleImageActivity.this, downloadItem);
                    // If another download is already running, this branch only records the URL in
                    // AppState and shows a toast. It never calls NetworkUtil.startDownload.
                    if (AppState.isDownloading) {
                        AppState.downloadingUrl = downloadItem.getUrl();
                        ToastUtil.showInfo(SingleImageActivity.this, getString(R.string.task_is_downloading), Toast.LENGTH_SHORT);
                    } else {
                        // The busy flag is set before the download starts, so taps arriving
                        // meanwhile take the branch above.
                        AppState.isDownloading = true;
                        AppState.currentUrl = downloadItem.getUrl();
                        // The URL is also written to prefs under "CURRENT_CHECK_URL", on top of
                        // the in-memory AppState.currentUrl.
                        PrefsHelper.getInstance(SingleImageActivity.this).putString("CURRENT_CHECK_URL", downloadItem.getUrl());
                        VideoInfo info = NetworkUtil.toVideoInfo(downloadItem);
                        NetworkUtil.startDownload(SingleImageActivity.this, info);
                        EventBus.getDefault().post(new DownloadEvent(info, 1, downloadItem.getPreviewUrl()));
                    }
                }, findViewById(R.id.iv_download));
            }

            int status = downloadItem.getStatus();
            // The preview is loaded only for status 0 or 12. Other statuses leave the view empty
            // until the file exists.
            if (status == 0 || status == 12) {
                j_2.a(this).a(downloadItem.getPreviewUrl()).a(photoView);
            }
        }

        // Status 20 hides the padding and shows no ad.
        if (downloadItem.getStatus() == 20) {
            findViewById(R.id.bg_padding).setVisibility(View.GONE);
        } else {
            showAd();
        }
        // showImage can run more than once, and EventBus throws on a second register of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        showImage();
        ActivityRegistry.getInstance().setSingleImageActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        // Failures here are only logged, so teardown still completes.
        try {
            EventBus.getDefault().unregister(this);
            ActivityRegistry.getInstance().setSingleImageActivity(null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Only an item with the same URL flips the screen to the downloaded state. item.getUrl() must
     * not be null.
     */
    public void onDownloadEvent(DownloadItem item) {
        if (item != null && item.getUrl().equals(downloadItem.getUrl())) {
            findViewById(R.id.action_share).setVisibility(View.VISIBLE);
            findViewById(R.id.action_repost).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setVisibility(View.GONE);
        }
    }
}
