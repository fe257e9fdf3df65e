package videoplayer.videodownloader.downloader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.adapter.ImagePagerAdapter;
import videoplayer.videodownloader.downloader.event.DeleteAllEvent;
import videoplayer.videodownloader.downloader.event.FileEvent;
import videoplayer.videodownloader.downloader.fragment.ImageFragment;
import videoplayer.videodownloader.downloader.model.DownloadItem;
import videoplayer.videodownloader.downloader.model.ImageItem;
import videoplayer.videodownloader.downloader.view.FixedViewPager;

/**
 * Pager with one fragment per image of the post, plus a 1-based "n/total" page counter.
 */
public class MultiImageActivity extends ImageBaseActivity {
    private int index = 0;
    private TabLayout tabLayout;
    private FixedViewPager viewPager;
    private ArrayList<DownloadItem> items = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView pageNumber;

    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        viewPager = findViewById(R.id.viewpager);
        pageNumber = findViewById(R.id.number);
        tabLayout = findViewById(R.id.tl_selector);
        // Each image becomes a DownloadItem that carries the post's page, user and description
        // data.
        for (ImageItem image : post.images) {
            DownloadItem item = new DownloadItem();
            item.setUrl(image.getUrl());
            item.setThumbnailUrl(image.getThumbnailUrl());
            item.setFileName(image.getName());
            int type = post.getType();
            int mediaType;
            // For post type 2, a video maps to 1 and an image to 0. For any other type, a video
            // maps to 10 and an image to 12.
            if (type == 2) {
                mediaType = image.isVideo() ? 1 : 0;
            } else {
                mediaType = image.isVideo() ? 10 : 12;
            }
            item.setMediaType(mediaType);
            item.setPageUrl(post.getPageUrl());
            item.setUserName(post.getUserName());
            item.setUserAvatar(post.getUserAvatar());
            item.setDescription(post.getDescription());
            item.setUserId(post.getUserId());
            item.setUserPageUrl(post.getUserPageUrl());
            items.add(item);

            // index is never reset, so fragment indices run 0..n-1 and match pager positions only
            // on the first setup.
            ImageFragment imageFragment = ImageFragment.newInstance(index++);
            imageFragment.setItem(item);
            fragments.add(imageFragment);
        }
        tabLayout.setupWithViewPager(viewPager,true);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Up to three pages on each side of the current one stay alive.
        viewPager.setOffscreenPageLimit(3);
        pageNumber.setText(1 + "/" + items.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based: the third of five pages shows "3/5". currentPosition keeps
                // the base class in step with the pager.
                pageNumber.setText((position + 1) + "/" + items.size());
                MultiImageActivity.this.currentPosition = position;
            }
        });
        updateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pre);
        setupViewPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileEvent fileEvent) {
        // A null or empty page URL is ignored. Only an event for this post's page closes the
        // screen.
        String path = fileEvent.pageUrl;
        if (!TextUtils.isEmpty(path)) {
            if (path.equals(post.getPageUrl())) {
                finish();
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteAllEvent deleteAllFileEvent) {
        // Any delete-all event closes the screen.
        finish();
    }

}
