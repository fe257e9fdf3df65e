/*
 * Hosts a three-page screen in a non-swipeable MyViewPager driven by a BottomNavigationViewEx: a
 * blank page 0, a downloads page 1 backed by DownloadsTabFragment, and a home page 2 backed by
 * HomeFragment. onCreate picks the start page from an intent extra and ties title changes, rating
 * prompts, banner and app-open ads, and event reports to page selection. It also redirects to
 * MainActivity when DownloadHooks.instance is null. Badges over the two tab items are rebuilt from
 * TaskManager's task count and AppConfig's mode. Back handling, the options menu and EventBus
 * handlers all branch on viewPager.getCurrentItem(), so the page indexes 1 and 2 are shared
 * assumptions.
 */
package videoplayer.videodownloader.downloader.old.activity;

import downloader.DownloadHooks;

import ads.AdControllers;
import app.ads.AppOpenAdManager2;
import app.ads.BannerAdController;
import app.download.support.DownloadNotificationManager;
import app.download.support.MediaRecordHelper;
import app.download.support.SdkInitializer;
import app.download.ui.DownloadsTabFragment;
import app.download.ui.HomeFragment;
import app.download.ui2.EmptyPageFragment;
import app.download.ui2.DownloadListFragment2;
import app.dialog2.RatePromptDialog;
import app.ids.ColorIds;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.list.FragmentListPagerAdapter;
import app.prompt.NoticePrompt;
import app.ranking.RatingPrompt;
import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.util2.TaskManager;
import app.theme.ThemeHelper;
import app.locale.LocaleHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.vo.Record;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;

import java.util.ArrayList;

import app.records.RecordStore;

import org.greenrobot.eventbus.ThreadMode;

import events.SelectionChangedEvent;
import app.events.TaskChangedEvent;

import navigation.TabSwitchEvent;

import sb.e_2;

import videoplayer.videodownloader.downloader.activity.FeedbackActivity;
import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.activity.SecurityActivity;
import videoplayer.videodownloader.downloader.lifecycle.BatteryPermissionLife;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.view.bottomnavigationviewex.BottomNavigationViewEx;

public class DownloadActivity extends StoragePermissionActivity {
    /**
     * Intent extra key for the starting page index; onCreate falls back to page 2 when the extra
     * is absent.
     */
    public static final String tabExtra = CipherStrings.decrypt("", "");
    /**
     * Boolean extra key that is copied unchanged onto the intent sent to MainActivity, both in
     * openMainActivity and on back.
     */
    public static final String mainExtra = CipherStrings.decrypt("", "");
    private final int startTab;
    /**
     * Menu id of the security item, set to 1001 in the constructor. It differs from the ids 1, 2,
     * 3 and 8 used by the other menu items.
     */
    int securityMenuId;
    private MyViewPager viewPager;

    public Toolbar toolbar;
    private LinearLayout contentLayout;
    /**
     * Widths are refreshed by the layout listeners; each badge offset is 30 percent of its tab
     * item's width.
     */
    private float firstTabItemWidth;
    private float secondTabItemWidth;
    private BottomNavigationItemView firstTabItem;
    private BottomNavigationItemView secondTabItem;
    private DownloadsTabFragment tabOneFragment;
    private HomeFragment tabTwoFragment;
    /**
     * Set when onCreate redirects to MainActivity; it blocks SdkInitializer from running in both
     * onCreate and onResume.
     */
    private boolean mainRedirected;
    /**
     * Null until the first tab item is first laid out, so TaskChangedEvent cannot update a badge
     * before then.
     */
    private e_2 firstTabPopup;
    private e_2 secondTabPopup;
    private Handler handler;
    public DownloadActivity() {
        this.startTab = 0;
        // A message with what 0 loads the banner into contentLayout; onCreate posts it with a 300
        // ms delay.
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    AdControllers.banner.loadBanner(
                            DownloadActivity.this,
                            DownloadActivity.this.contentLayout
                    );
                }
            }
        };
        this.securityMenuId = 1001;
    }

    /**
     * nav_main leaves for MainActivity. nav_second_tab resets the AppConfig mode to 0, saves it
     * and rebuilds that tab's badge so it shows the reset value. Returning true for every item
     * means every selection is accepted.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.nav_main) {
            openMainActivity();
        }
        else if (item.getItemId() == ViewIds.nav_second_tab) {
            AppConfig.getInstance(this).setMode(0);
            AppConfig.getInstance(this).saveSettings(this);
            updateSecondTabPopup();
        }
        return true;
    }

    private void onFirstTabLayoutChanged(View view,
                                         int oldLeft,
                                         int oldTop,
                                         int oldRight,
                                         int oldBottom,
                                         int newLeft,
                                         int newTop,
                                         int newRight,
                                         int newBottom) {
        // The width is read on each layout pass so the badge offset follows resizes; for example,
        // an item 200 px wide gives a 60 px offset.
        this.firstTabItemWidth = (float) this.firstTabItem.getWidth();
        updateFirstTabPopup();
    }

    private void onSecondTabLayoutChanged(
            View view,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom,
            int newLeft,
            int newTop,
            int newRight,
            int newBottom) {
        this.secondTabItemWidth = (float) this.secondTabItem.getWidth();
        // The second badge is not rebuilt while page 2 is showing, matching the check in the
        // TaskChangedEvent handler.
        if (this.viewPager.getCurrentItem() != 2) {
            updateSecondTabPopup();
        }
    }

    private void updateFirstTabPopup() {
        if (this.firstTabPopup == null) {
            this.firstTabPopup = new e_2(this);
        }
        // 8388659 is Gravity.START|TOP and 8388661 is Gravity.END|TOP. The START form is used when
        // the layout is right-to-left.
        int gravity = GeneralUtils.isRtlLayout() ? 8388659 : 8388661;
        // Passes the tab item, the gravity, a horizontal offset of 0.3 times the item width (180
        // px gives 54), the badge drawable and TaskManager's task count.
        this.firstTabPopup.f(this.firstTabItem).a(gravity).d(this.firstTabItemWidth * 0.3f, 0.0f, false).b(getResources().getDrawable(DrawableIds.badge_background)).c(TaskManager.getInstance().getTaskCount());
    }

    private void updateSecondTabPopup() {
        if (this.secondTabPopup == null) {
            this.secondTabPopup = new e_2(this);
        }
        int gravity = GeneralUtils.isRtlLayout() ? 8388659 : 8388661;
        // Same chain as the first badge, but the value passed last is AppConfig's mode, which is
        // reset to 0 whenever page 2 is selected, paused or resumed.
        this.secondTabPopup.f(this.secondTabItem).a(gravity).d(this.secondTabItemWidth * 0.3f, 0.0f, false).b(getResources().getDrawable(DrawableIds.badge_background)).c(AppConfig.getInstance(this).getMode());
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing MainActivity in the task is
        // brought forward instead of stacking a new one.
        intent.setFlags(131072);
        intent.putExtra(mainExtra, getIntent().getBooleanExtra(mainExtra, false));
        startActivity(intent);
        // This screen finishes right after the start, and the transition animation is turned off
        // after finish.
        finish();
        GeneralUtils.disableActivityAnimation(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Request 1058 refreshes the home fragment only if it exists. Request 109
        // matches the FeedbackActivity launch in onOptionsItemSelected.
        if (requestCode == 1058 && resultCode == -1 && this.tabTwoFragment != null) {
            this.tabTwoFragment.refresh();
        } else if (requestCode == 109 && resultCode == -1) {
            new NoticePrompt().showPrompt(this);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape, where the banner container is hidden. onCreate applies the
        // same rule to the starting orientation.
        if (newConfig.orientation == 2) {
            this.contentLayout.setVisibility(View.GONE);
        } else {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);
        LocaleHelper.apply(this);
        getLifecycle().addObserver(new BatteryPermissionLife(
                this,
                getString(ResourceIds.battery_permission_tip)
        ));
        setContentView(LayoutIds.activity_download);
        this.edgeToEdge(findViewById(ViewIds.download_root));
        // Defaults to 2, so a plain start with no extra opens the home page.
        int tab = getIntent().getIntExtra(
                DownloadActivity.tabExtra,
                2
        );
        if (getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false)) {
            // Sets a static flag on StoragePermissionActivity, which every instance of it shares.
            StoragePermissionActivity.rationaleShown = true;
            EventReporter.reportDirect(
                    this,
                    CipherStrings.decrypt("", ""),
                    CipherStrings.decrypt("", "")
            );
        }
        contentLayout = findViewById(ViewIds.banner_container);
        if (getResources().getConfiguration().orientation == 2) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
        Toolbar toolbar = this.toolbar = findViewById(ViewIds.toolbar);
        // Page 1 and page 2 set their own titles, and page 2 also clears stale download
        // notifications. Page 0 keeps the toolbar's layout title.
        if (tab == 1) {
            toolbar.setTitle(getString(ResourceIds.first_tab_title));
        } else if (tab == 2) {
            toolbar.setTitle(getString(ResourceIds.second_tab_title));
            DownloadNotificationManager.getInstance().cancelStaleNotifications(this);
        }
        setSupportActionBar(this.toolbar);
        // The action bar cannot be null here because a toolbar was just installed with
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Reported only when SplashActivity marks a first launch. The report below it runs on
        // every creation, and its value depends only on whether the tab is 1.
        if (SplashActivity.firstLaunch) {
            String eventKey = CipherStrings.decrypt("", "");
            String valueText;
            String valueKey;
            if (tab == 1) {
                valueText = "";
                valueKey = "";
            } else {
                valueText = "";
                valueKey = "";
            }
            EventReporter.reportDirect(
                    this,
                    eventKey,
                    CipherStrings.decrypt(valueText, valueKey)
            );
        }
        String eventKey = CipherStrings.decrypt("", "");
        String valueText;
        String valueKey;
        if (tab == 1) {
            valueText = "";
            valueKey = "";
        } else {
            valueText = "";
            valueKey = "";
        }
        EventReporter.reportDirect(
                this,
                eventKey,
                CipherStrings.decrypt(valueText, valueKey)
        );
        BottomNavigationViewEx bottomNav =
                (BottomNavigationViewEx) findViewById(ViewIds.bottom_navigation);
        this.viewPager = findViewById(ViewIds.view_pager);
        // The order is significant: index 0 blank, 1 downloads, 2 home. These indexes are relied
        // on by page selection, the menu, back handling, onPause and onResume.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(EmptyPageFragment.newInstance(0));
        tabOneFragment = DownloadsTabFragment.newInstance();
        list.add(tabOneFragment);
        tabTwoFragment = HomeFragment.newInstance();
        list.add(tabTwoFragment);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), list));
        // With scrolling turned off, pages change only through the bottom navigation,
        // setCurrentItem or a TabSwitchEvent.
        viewPager.setEnableScroll(false);
        viewPager.setCurrentItem(tab);
        // A limit of 3 covers all three pages, so the fragments referenced by tabOneFragment and
        // tabTwoFragment stay attached while the user switches pages.
        viewPager.setOffscreenPageLimit(3);
        bottomNav.e(tab);
        bottomNav.f(viewPager, false);
        bottomNav.setOnNavigationItemSelectedListener(item -> onBottomNavItemSelected(item));
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    public void onPageScrollStateChanged(int state) {
                    }

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    // On page 1 or 2, RatePromptDialog is tried first and RatingPrompt only if it
                    // showed nothing. The app-open ad is requested here only when neither prompt
                    // appeared. Page 0 skips all of this.
                    public void onPageSelected(int position) {
                        if (position == 1) {
                            toolbar.setTitle(getString(ResourceIds.first_tab_title));
                            boolean flag = false;
                            if (!RatePromptDialog.show(DownloadActivity.this) &&
                                    !RatingPrompt.showRatingDialog(DownloadActivity.this, false)) {
                                flag = true;
                            }
                            if (flag) {
                                AppOpenAdManager2.INSTANCE.showIfNeeded(DownloadActivity.this);
                            }
                        }
                        else if (position == 2) {
                            toolbar.setTitle(getString(ResourceIds.second_tab_title));
                            boolean flag = false;
                            if (!RatePromptDialog.show(DownloadActivity.this) &&
                                    !RatingPrompt.showRatingDialog(DownloadActivity.this, false)) {
                                flag = true;
                            }
                            if (flag) {
                                AppOpenAdManager2.INSTANCE.showIfNeeded(DownloadActivity.this);
                            }
                            DownloadNotificationManager.getInstance().cancelStaleNotifications(DownloadActivity.this);
                        }
                        // Every non-blank page reloads the banner and requests the app-open ad
                        // again, whether or not a prompt was shown above. The event value depends
                        // on whether the page is 1.
                        if (position != 0) {
                            AdControllers.banner.loadBanner(
                                    DownloadActivity.this,
                                    contentLayout
                            );
                            AdControllers.banner.load(DownloadActivity.this);
                            AppOpenAdManager2.INSTANCE.showIfNeeded(DownloadActivity.this);
                            if (SplashActivity.firstLaunch) {
                                EventReporter.reportDirect(
                                        DownloadActivity.this,
                                        CipherStrings.decrypt("", ""),
                                        position == 1 ? CipherStrings.decrypt("", "") : CipherStrings.decrypt("", "")
                                );
                            }
                            EventReporter.reportDirect(
                                    DownloadActivity.this,
                                    CipherStrings.decrypt("", ""),
                                    position == 1 ? CipherStrings.decrypt("", "") : CipherStrings.decrypt("", "")
                            );
                        }
                    }
                }
        );
        // The badges are first created from these layout callbacks, because both popup fields are
        // null until the items have been measured.
        firstTabItem = bottomNav.findViewById(ViewIds.nav_first_tab);
        firstTabItem.addOnLayoutChangeListener(
                (view, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom) ->
                        onFirstTabLayoutChanged(
                                view,
                                oldLeft,
                                oldTop,
                                oldRight,
                                oldBottom,
                                newLeft,
                                newTop,
                                newRight,
                                newBottom
                        )
        );
        secondTabItem = bottomNav.findViewById(ViewIds.nav_second_tab);
        secondTabItem.addOnLayoutChangeListener(
                (view, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom) ->
                        onSecondTabLayoutChanged(
                                view,
                                oldLeft,
                                oldTop,
                                oldRight,
                                oldBottom,
                                newLeft,
                                newTop,
                                newRight,
                                newBottom
                        )
        );
        // Shows the banner shortly after the screen is set up
        handler.sendEmptyMessageDelayed(0, 300L);
        // Opens a stored record given by id. A missing or unknown id (default -1) finds no record,
        // and nothing is opened.
        if (getIntent().hasExtra(CipherStrings.decrypt("", ""))) {
            long recordId = getIntent().getLongExtra(
                    CipherStrings.decrypt("", ""),
                    -1L
            );
            Record record = RecordStore.getInstance().findRecordById(this, recordId);
            if (record != null) {
                // A static flag on AppOpenManager, set before the record opens.
                AppOpenManager.skipNextShow = true;
                MediaRecordHelper.openRecord(this, record);
            }
        }
        // The redirect does not return early, so the prompt, ad and report steps below still run
        // after finish.
        if (DownloadHooks.instance == null) {
            mainRedirected = true;
            openMainActivity();
        }
        if (!mainRedirected) {
            SdkInitializer.getInstance().initialize(this);
        }
        // The app-open ad is only shown when no rating prompt came up
        boolean noPromptShown = false;
        // RatingPrompt is tried only when RatePromptDialog returns false. noPromptShown ends up
        // true only when both return false.
        if (!RatePromptDialog.show(this)) {
            noPromptShown = !RatingPrompt.showRatingDialog(this, false);
        }
        if (noPromptShown) {
            AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        }
        boolean featureEnabled = MediaRecordHelper.isFeatureEnabled(this);
        String reportKey = CipherStrings.decrypt("", "");
        String stateText;
        String stateKey;
        if (featureEnabled) {
            stateText = "";
            stateKey = "";
        } else {
            stateText = "";
            stateKey = "";
        }
        EventReporter.reportDirect(
                this,
                reportKey,
                CipherStrings.decrypt(stateText, stateKey)
        );
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each call; invalidateOptionsMenu in
        // onOptionsItemSelected triggers a rebuild.
        menu.clear();
        if (this.viewPager.getCurrentItem() == 1) {
            Fragment currentFragment = this.tabOneFragment.getCurrentFragment();
            if (currentFragment instanceof DownloadListFragment2) {
                // selectionMode 0 gives feedback (id 8) and add (id 1); any other mode gives
                // delete (id 2) and select all (id 3). Ids other than 8 and the security id are
                // sent to the fragment in onOptionsItemSelected. setShowAsAction(2) is
                // SHOW_AS_ACTION_ALWAYS.
                if (((DownloadListFragment2) currentFragment).selectionMode == 0) {
                    MenuItem feedbackItem = menu.add(0, 8, 0, "");
                    feedbackItem.setIcon(DrawableIds.ic_feedback);
                    feedbackItem.setShowAsAction(2);
                    MenuItem addItem = menu.add(0, 1, 0, "");
                    addItem.setIcon(DrawableIds.ic_add);
                    addItem.setShowAsAction(2);
                } else {
                    MenuItem deleteItem = menu.add(0, 2, 0, getString(ResourceIds.delete).toLowerCase());
                    deleteItem.setIcon(DrawableIds.ic_delete);
                    deleteItem.setShowAsAction(2);
                    MenuItem selectAllItem = menu.add(0, 3, 0, getString(ResourceIds.select_all).toLowerCase());
                    selectAllItem.setIcon(DrawableIds.ic_select_all);
                    selectAllItem.setShowAsAction(2);
                }
            } else {
                MenuItem feedbackItem = menu.add(0, 8, 0, "");
                feedbackItem.setIcon(DrawableIds.ic_feedback);
                // A tint is applied only in this branch, when the downloads page is showing a
                // child other than DownloadListFragment2.
                DrawableCompat.setTint(feedbackItem.getIcon(), ContextCompat.getColor(this, ColorIds.menu_icon_tint));
                feedbackItem.setShowAsAction(2);
            }
        } else {
            // The flag is set the first time the security screen is opened, so the icon switches
            // from ic_security_new to ic_security.
            if (AppConfig.getInstance(this).isFlagged()) {
                MenuItem securityItem = menu.add(0, securityMenuId, 0, getString(ResourceIds.security).toLowerCase());
                securityItem.setIcon(DrawableIds.ic_security);
                securityItem.setShowAsAction(2);
            } else {
                MenuItem securityItem = menu.add(0, securityMenuId, 0, getString(ResourceIds.security).toLowerCase());
                securityItem.setIcon(DrawableIds.ic_security_new);
                securityItem.setShowAsAction(2);
            }
            MenuItem feedbackItem = menu.add(0, 8, 0, "");
            feedbackItem.setIcon(DrawableIds.ic_feedback);
            feedbackItem.setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the handler reference. The try keeps an exception from removeAllViews on the
        // banner container from escaping onDestroy.
        this.handler = null;
        try {
            this.contentLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectionChangedEvent event) {
        // Type 2 reloads the banner only while the activity is not paused; paused is inherited.
        if (event.type == 2 &&
                !paused) {
            AdControllers.banner.loadBanner(this, contentLayout);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is KEYCODE_BACK. On the downloads page while isDownloading() is true, back
        // calls refreshDownloads instead of leaving. Otherwise it goes to MainActivity as
        // openMainActivity does and sends a sampled report. Back is consumed in both cases.
        if (keyCode == 4) {
            if (this.viewPager != null && this.tabOneFragment != null && this
                    .viewPager.getCurrentItem() == 1 && this.tabOneFragment
                    .isDownloading()) {
                this.tabOneFragment.refreshDownloads();
            }
            else {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(131072);
                i.putExtra(mainExtra, getIntent()
                        .getBooleanExtra(mainExtra, false));
                startActivity(i);
                finish();
                GeneralUtils.disableActivityAnimation(this);
                EventReporter.reportSampled(
                        this,
                        CipherStrings.decrypt("", ""),
                        CipherStrings.decrypt("", "")
                );
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Feedback uses request code 109, and onActivityResult answers a RESULT_OK reply with a
        // NoticePrompt.
        if (item.getItemId() == 8) {
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            this.startActivityForResult(feedbackIntent, 109);
        }
        else if (item.getItemId() == this.securityMenuId) {
            Intent securityIntent = new Intent(this, SecurityActivity.class);
            this.startActivity(securityIntent);
            // Only the first visit changes the flag. Saving it and invalidating the menu makes
            // onCreateOptionsMenu switch the icon at once.
            if (!AppConfig.getInstance(this).isFlagged()) {
                AppConfig.getInstance(this).setFlagged(true);
                AppConfig.getInstance(this).saveSettings(this);
                this.invalidateOptionsMenu();
            }
        }
        else if (this.viewPager.getCurrentItem() == 1) {
            Fragment currentFragment = this.tabOneFragment.getCurrentFragment();
            if (currentFragment instanceof DownloadListFragment2) {
                ((DownloadListFragment2) currentFragment).onMenuItemSelected(item);
            }
        }

        return true;
    }

    public void onPause() {
        super.onPause();
        // Leaving page 2 resets the mode to 0 and saves it.
        if (this.viewPager.getCurrentItem() == 2) {
            AppConfig.getInstance(this).setMode(0);
            AppConfig.getInstance(this).saveSettings(this);
        }
    }

    public void onResume() {
        super.onResume();
        // Resuming on page 2 resets the mode and rebuilds the second badge so it shows the new
        // value.
        if (this.viewPager.getCurrentItem() == 2) {
            AppConfig.getInstance(this).setMode(0);
            AppConfig.getInstance(this).saveSettings(this);
            this.updateSecondTabPopup();
        }

        // The banner is reloaded on every resume, independent of the current page.
        BannerAdController bannerAds = AdControllers.banner;
        bannerAds.loadBanner(this, this.contentLayout);
        bannerAds.load(this);
        if (!this.mainRedirected) {
            SdkInitializer.getInstance().initialize(this);
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskChangedEvent event) {
        // Each badge is updated only after its layout listener has created it, and the second one
        // only when page 2 is not showing.
        if (firstTabPopup != null) {
            updateFirstTabPopup();
        }
        if (secondTabPopup != null && viewPager.getCurrentItem() != 2) {
            updateSecondTabPopup();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabSwitchEvent event) {
        // Switches pages only when the event names a different one; event.position is used as
        // given.
        if (viewPager != null && viewPager.getCurrentItem() != event.position) {
            viewPager.setCurrentItem(event.position);
        }
    }
}
