/*
 * Hosts the video list fragment with a banner and a button that opens the video-cleaning screen.
 * The button scans video files, keeps those at or above a size threshold, converts them to
 * VideoItem, sorts and prepares them, and starts VideoCleaningActivity for a result. Results from
 * that screen and from delete or rename requests made through MediaFileOps arrive in
 * onActivityResult, which posts a VideoListEvent on EventBus; a rename result also writes the new
 * display name to MediaStore. Returning while VideoPlayerActivity.pendingRefresh is set requests a
 * full-screen ad.
 */
package videoplayer.videodownloader.downloader.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import b.k.a.o;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.e.AdManager;
import videoplayer.videodownloader.downloader.e.AdManager3;
import videoplayer.videodownloader.downloader.e.BannerAdManager;
import videoplayer.videodownloader.downloader.f.ToastUtil;
import videoplayer.videodownloader.downloader.i.VideoListEvent;
import videoplayer.videodownloader.downloader.k.VideoListFragment;
import videoplayer.videodownloader.downloader.o.ScannedVideo;
import videoplayer.videodownloader.downloader.o.VideoFileScanner;
import videoplayer.videodownloader.downloader.q.MediaFileOps;
import videoplayer.videodownloader.downloader.caldetor.CaldeTorUtil;
import videoplayer.videodownloader.downloader.caldetor.VideoCleaningActivity;
import videoplayer.videodownloader.downloader.caldetor.VideoItem;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {
    private VideoListFragment videoListFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010 is the request code used when starting the cleaning screen; its event carries 3
        // instead of MediaFileOps.mediaType, and it is posted only when the fragment exists.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK && videoListFragment != null) {
            EventBus.getDefault().post(new VideoListEvent(3));
        } else if (requestCode == MediaFileOps.deleteRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                EventBus.getDefault().post(new VideoListEvent(MediaFileOps.mediaType));
                ToastUtil.showToast(this, getString(R.string.delete_hint), Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else if (requestCode == MediaFileOps.renameRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                // Update the File Name in the MediaStore
                Uri uri = MediaFileOps.buildUri(MediaFileOps.mediaType, MediaFileOps.mediaId);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, MediaFileOps.newFileName);
                getContentResolver().update(uri, values, null, null);

                EventBus.getDefault().post(new VideoListEvent(MediaFileOps.mediaType));

                ToastUtil.showToast(this, getString(R.string.rename_success), Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
                ignored.printStackTrace();
                ToastUtil.showToast(this, getString(R.string.rename_failed), Toast.LENGTH_SHORT);
            }
        }

        // The base class receives every result after the cases above have been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_cleaning) {
            ArrayList<VideoItem> videoItems = new ArrayList<>();
            List<ScannedVideo> videoFiles = VideoFileScanner.scan();
            if (videoFiles != null && videoFiles.size() > 0) {
                for (ScannedVideo v_vf : videoFiles) {
                    // Entries whose size is below 52428800 are skipped, so only the largest files
                    // reach the cleaning screen.
                    if (v_vf.size < 52428800L) continue;
                    VideoItem vi = new VideoItem();
                    vi.name = v_vf.name;
                    vi.path = v_vf.file.getAbsolutePath();
                    vi.duration = v_vf.duration;
                    // Duration is multiplied by 1000 before formatting, so a stored duration of 90
                    // is formatted from 90000.
                    vi.durationText = CaldeTorUtil.formatDuration(this, vi.duration * 1000L);
                    vi.resolution = v_vf.info.resolution;
                    vi.size = v_vf.size;
                    videoItems.add(vi);
                }
            }

            // Sorting, preparing and launching happen even when no file qualifies, so the cleaning
            // screen can receive an empty list.
            CaldeTorUtil.sortVideos(videoItems);
            ArrayList<VideoItem> preparedItems = CaldeTorUtil.prepareVideos(videoItems);

            Intent intent = new Intent(this, VideoCleaningActivity.class);
            intent.putExtra("videoFiles", preparedItems);
            startActivityForResult(intent, 1010);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setupToolbar(0);
        setTitle(R.string.player);
        findViewById(R.id.video_cleaning).setOnClickListener(this);

        b.k.a.i_2 manager = getSupportFragmentManager();

        o transaction;
        try {
            // Any VideoListFragment returned for this tag first goes through its own transaction,
            // and any exception is only printed; a new fragment is then created and added under
            // the same tag.
            videoListFragment = (VideoListFragment) manager.a("TAG_VIDEO_FRAGMENT");
            if (videoListFragment != null) {
                transaction = manager.a();
                transaction.a(videoListFragment);
                transaction.a();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        videoListFragment = new VideoListFragment();
        transaction = manager.a();
        transaction.a(R.id.main_container, videoListFragment, "TAG_VIDEO_FRAGMENT");
        transaction.a();

        LinearLayout bannerLayout = findViewById(R.id.video_list_banner);
        // The banner from BannerAdManager is preferred; AdManager's banner is used only when the
        // first is not loaded, and neither leaves the layout empty.
        if (BannerAdManager.getInstance().isLoaded()) {
            BannerAdManager.getInstance().showBanner(this, bannerLayout);
        } else if (AdManager.getInstance().isLoaded()) {
            AdManager.getInstance().showBanner(this, bannerLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on every resume, so each time the player sets it at most one ad
        // request follows, with no callback.
        if (VideoPlayerActivity.pendingRefresh) {
            AdManager3.getInstance().showAd(this, null);
        }
        VideoPlayerActivity.pendingRefresh = false;
    }
}
