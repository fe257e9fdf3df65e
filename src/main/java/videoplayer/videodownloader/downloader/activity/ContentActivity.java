/*
 * Downloads screen showing a two-column grid of source groups, each with a name, item count and
 * cover image. loadDownloads rebuilds the list on resume only while the static shouldRefresh is
 * set; onCreate sets it and every resume clears it, so another reload needs the flag set again. An
 * ActionEvent of type 2 from EventBus shows the ad in its card, and AdManager is driven from
 * onResume and onDestroy.
 */
package videoplayer.videodownloader.downloader.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.adapter.DownloadAdapter;
import videoplayer.videodownloader.downloader.ads.AdManager;
import videoplayer.videodownloader.downloader.event.ActionEvent;
import videoplayer.videodownloader.downloader.media.MediaScanner;
import videoplayer.videodownloader.downloader.model.DownloadItem;
import videoplayer.videodownloader.downloader.model.DownloadItem2;
import videoplayer.videodownloader.downloader.utils.DimenUtils;
import videoplayer.videodownloader.downloader.utils.StoragePaths;
import videoplayer.videodownloader.downloader.view.SpacingItemDecoration;

public class ContentActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives one activity; onResume reads and
     * clears it.
     */
    public static boolean shouldRefresh;
    public ArrayList<DownloadItem2> downloadItems = new ArrayList<>();
    private DownloadAdapter adapter;
    private View emptyView;
    private LinearLayout adContainer;
    /**
     * True from onCreate until the first onPause, so onResume asks AdManager to load only on the
     * first resume after creation.
     */
    private boolean isActive;

    /**
     * Only ever shows the empty view; hiding it again is up to loadDownloads.
     */
    public void showEmptyState() {
        if (downloadItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // Sets the shared exit flag on every finish, the back path included, before closing.
        BaseActivity3.exitFlag = 4;
        super.finish();
    }

    /**
     * Rebuilds the list from scratch on each call, in the order Instagram, Facebook, then the
     * download folder. Any exception is printed and the list shows what was gathered before it.
     */
    public void loadDownloads() {
        try {
            downloadItems.clear();
            int instagram = MediaScanner.getInstance().getInstagramCount(this);
            if (instagram > 0) {
                // The first item of the list supplies the cover: its thumbnail is preferred, with
                // the file itself used when the thumbnail path is empty.
                ArrayList<DownloadItem> instagramItems = MediaScanner.getInstance().getDownloads(this, 1, 0, 0);
                if (instagramItems.size() > 0) {
                    DownloadItem2 item = new DownloadItem2();
                    item.setName("Instagram");
                    item.setCount(instagram);
                    DownloadItem video = instagramItems.get(0);
                    String path = TextUtils.isEmpty(video.getThumbnailPath()) ? video.getFilePath() : video.getThumbnailPath();
                    item.setCoverPath(path);
                    downloadItems.add(item);
                }
            }
            int facebook = MediaScanner.getInstance().getFacebookCount(this);
            if (facebook > 0) {
                ArrayList<DownloadItem> facebookItems = MediaScanner.getInstance().getDownloads(this, 1, 0, 1);
                if (facebookItems.size() > 0) {
                    DownloadItem2 item = new DownloadItem2();
                    item.setName("Facebook");
                    item.setCount(facebook);
                    DownloadItem video = facebookItems.get(0);
                    String path = TextUtils.isEmpty(video.getThumbnailPath()) ? video.getFilePath() : video.getThumbnailPath();
                    item.setCoverPath(path);
                    downloadItems.add(item);
                }
            }
            // The download folder group is built only on API 29 and below, where the folder is
            // read directly as a File.
            if (Build.VERSION.SDK_INT <= 29) {
                String youtubeFolder = StoragePaths.getDownloadDir(this);
                File youtube = new File(youtubeFolder);
                File[] files = youtube.listFiles();
                if (files != null && files.length > 0) {
                    DownloadItem2 item = new DownloadItem2();
                    item.setName(youtube.getName());
                    // The folder is listed a second time for the count; the cover is the last
                    // entry of the first listing, in whatever order listFiles returned.
                    item.setCount(new File(youtube.getAbsolutePath()).listFiles().length);
                    item.setCoverPath(files[files.length - 1].getAbsolutePath());
                    downloadItems.add(item);
                }
            }
            if (downloadItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached by a failure midway: if Facebook scanning throws after Instagram was
            // added, the grid still shows that one group and the empty view stays hidden.
            emptyView.setVisibility(downloadItems.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        EventBus.getDefault().register(this);
        setBackVisibility(0);
        setTitle(R.string.downloads);
        RecyclerView recyclerView = findViewById(R.id.rv_downloads);
        // 10dp spacing for two columns, matching the span of the GridLayoutManager below.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, DimenUtils.dpToPx(10.0F)));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter holds the same list that loadDownloads clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        adapter = new DownloadAdapter(this, downloadItems);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.downloads_empty);
        adContainer = findViewById(R.id.downloads_card_ad);
        isActive = true;
        ContentActivity.shouldRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The ad held by the AdManager singleton is released when this screen is destroyed.
        AdManager.getInstance().destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent actionEvent) {
        switch (actionEvent.type) {
            case 2: {
                AdManager.getInstance().showAd(this, adContainer);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ad already loaded is shown on every resume; loading a new one is limited by isActive.
        if (AdManager.getInstance().isAdLoaded()) {
            AdManager.getInstance().showAd(this, adContainer);
        }
        if (isActive) {
            AdManager.getInstance().loadAd(this);
        }
        if (shouldRefresh) {
            loadDownloads();
        }
        ContentActivity.shouldRefresh = false;
    }
}
