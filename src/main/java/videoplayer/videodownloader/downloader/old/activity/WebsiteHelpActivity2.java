/*
 * Shows a four-page onboarding guide of HelpAnimationFragment pages with dot indicators and skip,
 * previous and next buttons. The URL from the launch intent names the analytics events sent on
 * open, on each page change and on each button. Next on the last page launches MainActivity with a
 * URI built from a fixed prefix plus the device language tag. Skip and back try app-open ad flow 3
 * and fall back to finishOnboarding. The fragments list is filled once in onCreate, and its size
 * defines the last page for both the button text and the next-button branch.
 */
package videoplayer.videodownloader.downloader.old.activity;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.main.BrowserActivity;

import app.ads.AppOpenAdManager2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.PlayPromptDialog;

import app.ads2.AdConfig;

import java.util.ArrayList;

import app.download.support.MediaRecordHelper;

import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.GeneralUtils;

import app.download.util.AppSettings;

import session.SessionState;

import app.download.ui2.HelpAnimationFragment;

import app.list.FragmentListPagerAdapter;

import app.settings.DownloadManager;

import videoplayer.videodownloader.downloader.activity.MainActivity;

public class WebsiteHelpActivity2 extends StoragePermissionActivity implements View.OnClickListener {
    private TextView nextButton;
    private View prevButton;
    private View dot0;
    private View dot1;
    private View dot2;
    private View dot3;
    public MyViewPager viewPager;
    private String url;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The activity is finished first; the static pending-refresh flag and the PlayPromptDialog
     * link are set only when all five conditions hold.
     */
    public void finishOnboarding() {
        finish();
        if (!MediaRecordHelper.isAvailable(this) && AdConfig.isFreeUserFlagOn(this) && BrowserActivity.currentRecord == null && AppConfig.getInstance(this).getLastLaunchTime() == 0 && !AppSettings.getInstance(this).isAnalyticsEnabled()) {
            StoragePermissionActivity.pendingRefresh = true;
            PlayPromptDialog.INSTANCE.setLink(url);
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onBackPressed() {
        // finishOnboarding runs here only when showForFlow returns false; the URL comparison below
        // is still checked in both cases.
        if (!AppOpenAdManager2.INSTANCE.showForFlow(this, 3)) {
            finishOnboarding();
        }
        // TextUtils.equals accepts null, so a missing url extra does not throw here.
        if (TextUtils.equals(url, CipherStrings.decrypt("", ""))) {
            EventReporter.reportDirect(this, url, CipherStrings.decrypt("", ""));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.skipButton) {
            // The page number is 1-based and is reported twice: under the url event name and under
            // a fixed event name.
            String currentPage = CipherStrings.decrypt("", "") + (getCurrentPage() + 1) + CipherStrings.decrypt("", "");
            EventReporter.reportDirect(this, url, currentPage);
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), currentPage);
            if (!AppOpenAdManager2.INSTANCE.showForFlow(this, 3)) {
                finishOnboarding();
            }

            if (TextUtils.equals(url, CipherStrings.decrypt("", ""))) {
                EventReporter.reportDirect(this, url, CipherStrings.decrypt("", ""));
            }
        } else if (v.getId() == ViewIds.prevButton) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (v.getId() == ViewIds.nextButton) {
            // With four fragments, the last page is index 3; from there Next opens MainActivity
            // instead of moving forward.
            if (viewPager.getCurrentItem() == fragments.size() - 1) {
                // The shared session counter is reset before MainActivity is launched.
                SessionState.count = 0;
                String urlStr = CipherStrings.decrypt("", "") + GeneralUtils.getLanguageTag(this);
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setDataAndType(Uri.parse(urlStr), CipherStrings.decrypt("", ""));
                intent.putExtra(CipherStrings.decrypt("", ""), true);
                intent.putExtra(CipherStrings.decrypt("", ""), true);
                intent.putExtra(CipherStrings.decrypt("", ""), url);
                startActivity(intent);
                // Active tasks are cleared for the same URI that was passed to MainActivity.
                DownloadManager.getInstance().clearActiveTasks(urlStr);
                EventReporter.reportDirect(this, url, CipherStrings.decrypt("", ""));
                EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWebsiteHelp2);
        edgeToEdge(findViewById(ViewIds.guideRoot));
        // The extra may be absent, leaving url null for the event calls and comparisons.
        url = getIntent().getStringExtra(CipherStrings.decrypt("", ""));
        viewPager = findViewById(ViewIds.guidePager);

        findViewById(ViewIds.skipButton).setOnClickListener(this);
        prevButton = findViewById(ViewIds.prevButton);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(this);
        dot0 = findViewById(ViewIds.indicator0);
        dot1 = findViewById(ViewIds.indicator1);
        dot2 = findViewById(ViewIds.indicator2);
        dot3 = findViewById(ViewIds.indicator3);

        HelpAnimationFragment fragment0 = HelpAnimationFragment.newInstance(0);
        fragment0.setPageIndex(0);
        fragments.add(fragment0);
        HelpAnimationFragment fragment1 = HelpAnimationFragment.newInstance(1);
        fragment1.setPageIndex(1);
        fragments.add(fragment1);
        HelpAnimationFragment fragment2 = HelpAnimationFragment.newInstance(2);
        fragment2.setPageIndex(2);
        fragments.add(fragment2);
        HelpAnimationFragment fragment3 = HelpAnimationFragment.newInstance(3);
        fragment3.setPageIndex(3);
        fragments.add(fragment3);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setEnableScroll(true);
        viewPager.setOffscreenPageLimit(2);
        // Only the dots, buttons and fragments change here; the listener is not called for the
        // page first shown, so that state comes from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot gets the selected drawable, the one matching the new position.
                WebsiteHelpActivity2.this.dot0.setBackgroundResource(position == 0 ? DrawableIds.indicatorSelected : DrawableIds.indicatorNormal);
                WebsiteHelpActivity2.this.dot1.setBackgroundResource(position == 1 ? DrawableIds.indicatorSelected : DrawableIds.indicatorNormal);
                WebsiteHelpActivity2.this.dot2.setBackgroundResource(position == 2 ? DrawableIds.indicatorSelected : DrawableIds.indicatorNormal);
                WebsiteHelpActivity2.this.dot3.setBackgroundResource(position == 3 ? DrawableIds.indicatorSelected : DrawableIds.indicatorNormal);

                // Previous is hidden on page 0, and Next reads as start on the last page, for
                // example at position 3 of 4.
                WebsiteHelpActivity2.this.prevButton.setVisibility((position > 0 ? View.VISIBLE : View.GONE));
                WebsiteHelpActivity2.this.nextButton.setText((position < fragments.size() - 1 ? WebsiteHelpActivity2.this.getString(ResourceIds.next) : WebsiteHelpActivity2.this.getString(ResourceIds.start)));
                // Every fragment is told the new position, not only the visible one, so each can
                // decide for itself whether to react.
                for (int i = 0; i < fragments.size(); i++) {
                    ((HelpAnimationFragment) fragments.get(i)).onPageShown(position);
                }

                String currentPage = CipherStrings.decrypt("", "") + (position + 1) + CipherStrings.decrypt("", "");
                EventReporter.reportDirect(WebsiteHelpActivity2.this, url, currentPage);
                EventReporter.reportDirect(WebsiteHelpActivity2.this, CipherStrings.decrypt("", ""), currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Two events are sent on open, one under the url and one under a fixed name.
        EventReporter.reportDirect(this, url, CipherStrings.decrypt("", ""));

        EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }
}
