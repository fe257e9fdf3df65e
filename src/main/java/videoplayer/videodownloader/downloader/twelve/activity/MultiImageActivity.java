/*
 * Gallery screen for a post with several images. setupViewPager turns each Attachment of the
 * inherited item into a ResourceRecord filled with the post's shared fields, pairs it with an
 * ImageFragment, and feeds the fragments to a ViewPager linked to a TabLayout. A page counter and
 * the inherited currentIndex follow the selected page, and bindContent runs once the pages exist.
 * A FileEvent whose pageUrl matches this post's source, or any MediaRemovedEvent, closes the
 * screen.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MediaRemovedEvent;
import app.model3.Attachment;
import app.model3.ResourceRecord;
import videoplayer.videodownloader.downloader.R;
import app.ui.adapter.SimpleFragmentPagerAdapter;
import videoplayer.videodownloader.downloader.event.FileEvent;
import videoplayer.videodownloader.downloader.fragment.ImageFragment;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

public class MultiImageActivity extends MediaDetailActivity {
    /**
     * Position handed to each ImageFragment; it only grows, so in one setup the nth fragment gets
     * n, counting from 0.
     */
    private int index = 0;
    private TabLayout tabLayout;
    private FixedViewPager viewPager;
    private ArrayList<ResourceRecord> items = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView pageNumber;

    protected void setupViewPager() {
        initViews();
        viewPager = findViewById(R.id.viewpager);
        pageNumber = findViewById(R.id.number);
        tabLayout = findViewById(R.id.tl_selector);
        // Each image becomes a ResourceRecord that carries the post's page, user and description
        // data.
        for (Attachment image : this.item.items) {
            ResourceRecord item = new ResourceRecord();
            // isUseAltPath selects which attachment field and which link builder supply the URL
            // and cached text; the thumbnail always comes from getName.
            item.setUrl(image.isUseAltPath() ? image.getMimeType() : image.getName());
            item.setThumbnail(image.getName());
            item.withCachedText(image.isUseAltPath() ? image.buildAltLink(this) : image.buildLink(this));
            int type = this.item.getErrorCode();
            int mediaType;
            // Worked cases: a post with error code 2 gives 1 for an alt-path image and 0
            // otherwise; any other code gives 10 or 12.
            if (type == 2) {
                mediaType = image.isUseAltPath() ? 1 : 0;
            } else {
                mediaType = image.isUseAltPath() ? 10 : 12;
            }
            item.setErrorCode(mediaType);
            item.setSource(this.item.getSource());
            item.setAuthor(this.item.getAuthor());
            item.setCoverUrl(this.item.getCoverUrl());
            item.setDescription(this.item.getDescription());
            item.setTitle(this.item.getTitle());
            item.setMimeType(this.item.getMimeType());
            items.add(item);

            ImageFragment imageFragment = ImageFragment.newInstance(index++);
            imageFragment.setItem(item);
            fragments.add(imageFragment);
        }
        // Linked before the adapter is set; with autoRefresh true the tabs are rebuilt once the
        // adapter arrives and on later adapter changes.
        tabLayout.setupWithViewPager(viewPager,true);
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt when swiping back.
        viewPager.setOffscreenPageLimit(3);
        // Starts at page one; the listener below updates it only on later selections.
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
                // position is 0-based: the third of five pages shows "3/5". currentIndex keeps
                // the base class in step with the pager.
                pageNumber.setText((position + 1) + "/" + items.size());
                MultiImageActivity.this.currentIndex = position;
            }
        });
        // Runs after the pager is filled and its listener attached.
        bindContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pre);
        setupViewPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileEvent fileEvent) {
        String path = fileEvent.pageUrl;
        // An empty or null pageUrl is ignored; otherwise only a match with this post's source
        // closes the screen.
        if (!TextUtils.isEmpty(path)) {
            if (path.equals(item.getSource())) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaRemovedEvent deleteAllFileEvent) {
        // Any MediaRemovedEvent closes the screen, whatever media it concerns.
        finish();
    }

}
