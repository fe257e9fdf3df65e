/*
 * Shows a four-page help pager of IntroSlideFragment pages and reports an event when it opens and
 * when each page is selected. finish is overridden so that an app-open ad, if one is ready, is
 * shown before the activity really closes, and RESULT_OK is set on every closing path.
 */
package videoplayer.videodownloader.downloader.old.activity;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import app.ads.AppOpenAdManager2;

import android.app.Activity;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.util2.EventReporter;

import app.adflow.BackCallback;

import statusbar.StatusBarInitializer;
import locale.LocaleInitializer;

import app.list.FragmentListPagerAdapter;

import app.download.ui2.IntroSlideFragment;

public class WebsiteHelpActivity extends StoragePermissionActivity {
    public MyViewPager viewPager;

    /**
     * The callbacks call super.finish, because calling finish here would re-enter this override
     * and try to show the ad again. With showInterrupt true nothing happens until onDismissed.
     */
    @Override
    public void finish() {
        BackCallback callback = new BackCallback() {
            @Override
            public void onShowResult(boolean showInterrupt) {
                if (!showInterrupt) {
                    setResult(Activity.RESULT_OK);
                    WebsiteHelpActivity.super.finish();
                }
            }

            @Override
            public void onDismissed() {
                setResult(Activity.RESULT_OK);
                WebsiteHelpActivity.super.finish();
            }
        };

        AppOpenAdManager2 manager = AppOpenAdManager2.INSTANCE;
        if (manager.isAdReady()) {
            manager.showWithCallback(this, callback);
        } else {
            setResult(Activity.RESULT_OK);
            super.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarInitializer.apply(this);
        LocaleInitializer.apply(this);
        setContentView(LayoutIds.activityWebsiteHelp);
        edgeToEdge(findViewById(ViewIds.helpRoot));

        MyViewPager pager = findViewById(ViewIds.helpPager);
        viewPager = pager;

        ArrayList<Fragment> fragments = new ArrayList<>();

        // Each page gets its index and the shared pager, so the fragment can refer to its own
        // position.
        IntroSlideFragment fragment0 = IntroSlideFragment.newInstance(0);
        fragment0.setPage(0, viewPager);
        fragments.add(fragment0);

        IntroSlideFragment fragment1 = IntroSlideFragment.newInstance(1);
        fragment1.setPage(1, viewPager);
        fragments.add(fragment1);

        IntroSlideFragment fragment2 = IntroSlideFragment.newInstance(2);
        fragment2.setPage(2, viewPager);
        fragments.add(fragment2);

        IntroSlideFragment fragment3 = IntroSlideFragment.newInstance(3);
        fragment3.setPage(3, viewPager);
        fragments.add(fragment3);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setEnableScroll(true);
        // Keeps pages within two of the current one alive; on page 1 all four pages, 0 to 3, stay
        // loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The key uses the 1-based page number, so position 0 is reported as page 1.
                String key = CipherStrings.decrypt("", "") + (position + 1) + CipherStrings.decrypt("", "");
                String event = CipherStrings.decrypt("", "");
                EventReporter.reportDirect(WebsiteHelpActivity.this, event, key);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reported once per creation, separate from the page-selection events.
        String event = CipherStrings.decrypt("", "");
        String key = CipherStrings.decrypt("", "");
        EventReporter.reportDirect(this, event, key);
    }
}
