/*
 * Runs a two-page pager screen whose content depends on a TabMode chosen in onCreate from the
 * concrete subclass: InsActivity gives INSTAGRAM, FbActivity gives FACEBOOK, and anything else
 * keeps the INSTAGRAM default. onCreate registers for bus events, inflates the layout and sets the
 * mode, then calls initViews, which builds the two mode-specific fragments and wires the pager,
 * tab headers and buttons. The loading dialog opened by showFirstPage is closed through
 * hideProgress, which openItem, onDismissRequested and ResetEvent all call. Each onResume
 * re-attaches and loads the shared ad manager and consumes any deep-link extra by passing it to
 * the subclass's openUrl, which LoginFinishEvent also reaches.
 */
package app.tabbed;

import app.home.BaseListFragment;
import app.home.UrlInputFragment;

import app.zaldato.InsHistoryFragment;
import app.zaldato.ResultListFragment;

import app.altinput.AltInputFragment;
import app.fbhistory.FbResultListFragment;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ids.Dimens;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.DiagnosticLogger;
import app.util2.EventReporter;

import app.ui.adapter.FragmentListPagerAdapter;

import app.download.util.FileHelper;
import app.download.util.ShareHelper;
import app.download.util.StorageDirs;
import app.download.util.TabMode;

import app.model3.ResourceGroup;

import app.dialog2.DialogHelper;

import app.ads.AdProvider;
import app.ads.AppOpenAdManager2;

import adbase.AdManagerBase;

import app.callback.SuccessCallback;

import app.events.LoginFinishEvent;
import app.events.ResetEvent;

import events.SelectionChangedEvent;

import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.lifecycle.RateFileLife;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;
import videoplayer.videodownloader.downloader.twelve.activity.VideoPlayerActivity;
import videoplayer.videodownloader.downloader.twelve.facebook.activity.FbActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

/**
 * Subclasses supply the promo check, the ad-gated callback runner and URL opening; everything else
 * here is shared.
 */
public abstract class TabbedBaseActivity extends StoragePermissionActivity implements View.OnClickListener {

    /**
     * Created in initViews according to tabMode; this is pager page 0, the index that onClick and
     * updateTabStyle use for the first tab.
     */
    protected UrlInputFragment firstFragment;
    /**
     * Created in initViews according to tabMode; this is pager page 1, shown by the second tab.
     */
    protected BaseListFragment secondFragment;
    protected FixedViewPager viewPager;
    protected ImageView badgeIcon;

    /**
     * Read from the launching intent in onCreate, false when the extra is absent.
     */
    protected boolean fromPush;
    /**
     * Read from the launching intent in onCreate; when true, finish() brings MainActivity forward
     * after this screen closes.
     */
    public boolean openMainOnFinish;

    private LinearLayout adContainer;
    private TextView titleTab1;
    private TextView titleTab2;
    private View indicator1;
    private View indicator2;
    /**
     * Overwritten in onCreate before initViews, which reads it to pick fragments and styling.
     */
    private TabMode tabMode = TabMode.INSTAGRAM;


    /**
     * Checked on each onResume to decide whether the badge is shown and given a click listener.
     */
    protected abstract boolean isPromoEnabled();

    /**
     * Invoked when the badge is tapped; the callback passed there hides the badge, so it stays
     * visible until the subclass runs it.
     */
    public abstract void runAfterAd(SuccessCallback callback);

    /**
     * Receives URLs from the deep-link extra and from LoginFinishEvent, both with 1 as the second
     * argument.
     */
    public abstract void openUrl(String url,int to);


    /**
     * Needs setContentView and tabMode to be in place first, since it looks up views from the
     * layout and switches on the mode.
     */
    private void initViews() {
        findViewById(ViewIds.tab_first).setOnClickListener(this);
        findViewById(ViewIds.tab_second).setOnClickListener(this);
        findViewById(ViewIds.iv_back).setOnClickListener(this);
        findViewById(ViewIds.iv_action).setOnClickListener(this);
        titleTab1 = findViewById(ViewIds.tv_tab_first);
        titleTab2 = findViewById(ViewIds.tv_tab_second);
        indicator1 = findViewById(ViewIds.indicator_first);
        indicator2 = findViewById(ViewIds.indicator_second);
        badgeIcon = findViewById(ViewIds.iv_badge);
        adContainer = findViewById(ViewIds.ad_container);

        // Each branch prepares that mode's storage directories, sets the title, tab label,
        // indicator drawables and action icon, and creates the two fragments.
        switch (tabMode) {
            case INSTAGRAM:
                StorageDirs.prepareInsDirs(this);
                ((TextView) findViewById(ViewIds.tv_title)).setText(getString(ResourceIds.title_instagram));
                titleTab1.setText(getString(ResourceIds.title_instagram));
                //替换下划线颜色
                indicator1.setBackgroundResource(DrawableIds.bg_indicator_ins);

                indicator2.setBackgroundResource(DrawableIds.bg_indicator_ins);
                ((ImageView) findViewById(ViewIds.iv_action)).setImageResource(DrawableIds.ic_action_ins);

                firstFragment=new InsHistoryFragment();
                // The list fragment receives the item_spacing dimension converted to whole pixels.
                secondFragment=new ResultListFragment(getResources().getDimensionPixelSize(Dimens.item_spacing));

                break;
            case FACEBOOK:
                StorageDirs.prepareFbDirs(this);
                ((TextView) findViewById(ViewIds.tv_title)).setText(getString(ResourceIds.title_facebook));
                titleTab1.setText(getString(ResourceIds.title_facebook));
                indicator1.setBackgroundResource(DrawableIds.bg_indicator_fb);

                indicator2.setBackgroundResource(DrawableIds.bg_indicator_fb);
                ((ImageView) findViewById(ViewIds.iv_action)).setImageResource(DrawableIds.ic_action_fb);

                firstFragment = new AltInputFragment();
                secondFragment = new FbResultListFragment(getResources().getDimensionPixelSize(Dimens.item_spacing));

                break;
        }
        // List order fixes page indices: firstFragment is page 0 and secondFragment is page 1.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(firstFragment);
        fragmentList.add(secondFragment);
        viewPager = findViewById(ViewIds.view_pager);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps header styling in step whether the page changed by swipe or by a tab tap,
                // since onClick only changes the pager item.
                updateTabStyle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void hideBadgeIcon() {
        badgeIcon.setVisibility(View.GONE);
    }

    /**
     * Position 0 highlights the first tab; every other position highlights the second. The sizes
     * come from dimension resources already in pixels, which is why COMPLEX_UNIT_PX is used.
     */
    private void updateTabStyle(int pos) {
        if (pos == 0) {
            titleTab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_selected));
            titleTab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.GONE);
        } else {
            titleTab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            titleTab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_selected));
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the shared loading dialog only while one is showing, so repeated calls do nothing
     * further.
     */
    public void hideProgress() {
        if (DialogHelper.isDialogShowing()) {
            DialogHelper.dismissDialog();
        }
    }

    public void onDismissRequested() {
        hideProgress();
    }


    /**
     * Jumps to page 0 and shows a loading dialog unless one is already up; hideProgress takes it
     * down later.
     */
    public void showFirstPage() {
        this.viewPager.setCurrentItem(0);
        if (!DialogHelper.isDialogShowing()) {
            DialogHelper.showLoadingDialog(this);
        }
    }

    /**
     * The dialog is closed in every case; the item is opened only when the group is non-null and
     * has a non-empty path, otherwise nothing else happens.
     */
    public void openItem(ResourceGroup resourceGroup) {
        hideProgress();
        if (resourceGroup != null && !TextUtils.isEmpty(resourceGroup.path)) {
            FileHelper.open(this, resourceGroup);

        }
    }


    /**
     * super.finish() runs first; with openMainOnFinish set, MainActivity is then started with the
     * reorder flag so an existing instance is brought forward rather than a new one stacked.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.openMainOnFinish) {
            Intent newIntent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT
            newIntent.setFlags(131072);
            startActivity(newIntent);
        }
    }

    /**
     * Dispatches by view id; the badge id only arrives here after onResume has set the listener
     * because promo is enabled.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tab_first) {
            this.viewPager.setCurrentItem(0);
        } else if (view.getId() == ViewIds.tab_second) {
            this.viewPager.setCurrentItem(1);
        } else if (view.getId() == ViewIds.iv_back) {
            onBackPressed();
        } else if (view.getId() == ViewIds.iv_action) {
            switch (tabMode) {
                case INSTAGRAM:
                    ShareHelper.openPreferredAppAlt(this);
                    // Only the INSTAGRAM branch reports an analytics event for the action tap.
                    EventReporter.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    break;
                case FACEBOOK:
                    ShareHelper.openPreferredApp(this);
                    break;
            }

        } else if (view.getId() == ViewIds.iv_badge) {
            runAfterAd(() -> hideBadgeIcon());
        }
    }

    /**
     * Same rule as the check in onCreate: landscape hides the ad container, any other orientation
     * shows it.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Guarded so a repeated onCreate on the same instance does not register twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getLifecycle().addObserver(new RateFileLife(this));

        setContentView(LayoutIds.activity_tabbed);

        edgeToEdge(findViewById(ViewIds.root_layout));

        // Must come before initViews, which reads tabMode to build the fragments.
        if (this instanceof InsActivity) {
            tabMode = TabMode.INSTAGRAM;
        } else if (this instanceof FbActivity) {
            tabMode = TabMode.FACEBOOK;
        }

        this.initViews();
        // Applies the ad container rule for the starting orientation; later changes go through
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        this.fromPush = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);
        this.openMainOnFinish = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);
        if (openMainOnFinish) {
            EventReporter.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        }
        // Resets a static flag in StoragePermissionActivity so it starts false for this screen.
        StoragePermissionActivity.rationaleShown = false;
    }


    @Override
    protected void onDestroy() {
        // A failure removing ad views or unregistering is printed instead of thrown, so
        // super.onDestroy still runs.
        try {
            adContainer.removeAllViews();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetEvent resetEvent) {
        hideProgress();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginFinishEvent loginFinishEvent) {
        openUrl(loginFinishEvent.url, 1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectionChangedEvent selectionChangedEvent) {
        // Only selection changes of type 2 re-attach the ad manager to this screen's container.
        if (selectionChangedEvent.type == 2) {
            AdProvider.manager.attach(this, adContainer);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads the extras of the newest intent; without it
        // getIntent would keep returning the first one.
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isPromoEnabled()) {
            badgeIcon.setVisibility(View.VISIBLE);
            badgeIcon.setOnClickListener(this);
        } else {
            badgeIcon.setVisibility(View.GONE);
        }
        // The ad manager is a shared static instance, so it is attached to this activity's
        // container on each resume before loading.
        AdManagerBase adManagerBase = AdProvider.manager;
        adManagerBase.attach(this, adContainer);
        adManagerBase.load(this);
        // When the player screen has flagged that it finished, an app-open ad check runs once; the
        // flag is cleared right after so later resumes skip it.
        if (VideoPlayerActivity.activityFinished) {
            AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        }
        VideoPlayerActivity.activityFinished = false;

        // Deep-link handling: two fixed substrings are stripped from the extra to get the URL, and
        // the extra is removed before opening so the same link is not opened again on the next
        // resume.
        String deepLink = getIntent().getStringExtra(CipherStrings.decrypt("", ""));

        if (!TextUtils.isEmpty(deepLink)) {
            String url = deepLink.replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "");
            getIntent().removeExtra(CipherStrings.decrypt("", ""));
            DiagnosticLogger.log(this, CipherStrings.decrypt("", "") + url);
            openUrl(url, 1);
        }

    }

}
