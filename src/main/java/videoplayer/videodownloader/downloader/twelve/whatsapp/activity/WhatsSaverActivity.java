/*
 * Hosts a three-page screen of status media with tab headers, a banner bar and a toolbar menu. On
 * each resume it loads the file list on a worker thread: through folder access on API level 30 and
 * above, or by a direct storage scan below that. showFiles hands the result to the main-thread
 * handler, which fills mediaItems and sends message 0 to pass it to the first two pages. When
 * folder access is missing, it requests a folder, and onActivityResult keeps the grant only for
 * the expected folder name. Tab taps, swipes and updateTabStyles keep the pager index and the tab
 * headers in step.
 */
package videoplayer.videodownloader.downloader.twelve.whatsapp.activity;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.CipherStrings;
import app.ads.AppOpenAdManager2;
import ads.BannerAdProvider;
import app.ui.adapter.FragmentListPagerAdapter;
import app.util2.EventReporter;
import app.ads2.AdConfig;
import app.ids.Dimens;
import events.SelectionChangedEvent;
import app.whatsapp.ui.ExactTypeFragment;
import app.whatsapp.ui.PrefixFilterFragment;
import app.whatsapp.ui.SavedFilesFragment;
import app.integrity.IntegrityGuard;
import permission.FolderAccessRequester;
import startup.StartupHook;
import app.storage.DocumentEntry;
import app.storage.StorageAccess;
import app.storage.StorageScanner;
import app.download.util.AppSettings;
import app.download.util.ProgressDialogHelper;
import app.download.util.ShareHelper;
import app.download.util.StorageDirs;
import app.download.util.ToastHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.lifecycle.RateFileLife;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;
import videoplayer.videodownloader.downloader.twelve.activity.TipsActivity;
import videoplayer.videodownloader.downloader.twelve.activity.VideoPlayerActivity;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

public class WhatsSaverActivity extends StoragePermissionActivity implements View.OnClickListener {
    private LinearLayout bottomBar;
    public PrefixFilterFragment firstFragment;
    /**
     * The handler is created on the main thread, so every message runs there. Message 0 dismisses
     * the loading dialog and passes mediaItems to the first and second pages. Message 1 dismisses
     * the dialog and goes back, message 2 shows a short toast, and other values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            int i = message.what;
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        ToastHelper.showToast(WhatsSaverActivity.this, WhatsSaverActivity.this.getString(ResourceIds.toast_message), Toast.LENGTH_SHORT);
                    }
                } else {
                    ProgressDialogHelper.dismissDialogSafely(WhatsSaverActivity.this);
                    WhatsSaverActivity.this.onBackPressed();
                }
            } else {
                ProgressDialogHelper.dismissDialogSafely(WhatsSaverActivity.this);
                if (WhatsSaverActivity.this.firstFragment != null) {
                    WhatsSaverActivity.this.firstFragment.filterByPrefix(WhatsSaverActivity.this.mediaItems);
                }
                if (WhatsSaverActivity.this.secondFragment != null) {
                    WhatsSaverActivity.this.secondFragment.filterByExactType(WhatsSaverActivity.this.mediaItems);
                }
            }
        }
    };
    /**
     * Set when onCreate opens the tips screen, so the folder request in the following onResume is
     * skipped; onResume clears it each time.
     */
    private boolean openedTips = false;
    /**
     * Filled by showFiles and read by message 0, both on the main thread; each load replaces its
     * contents rather than merging into them.
     */
    private final ArrayList<DocumentEntry> mediaItems = new ArrayList();
    public ExactTypeFragment secondFragment;
    /**
     * onCreateOptionsMenu and onOptionsItemSelected use the literal item ids 1 and 2, which match
     * these two fields.
     */
    private final int settingsMenuId = 1;
    private final int shareMenuId = 2;
    private View tabIndicatorFirst;
    private View tabIndicatorSecond;
    private View tabIndicatorThird;
    private TextView tabTextFirst;
    private TextView tabTextSecond;
    private TextView tabTextThird;
    public SavedFilesFragment thirdFragment;
    private FixedViewPager viewPager;

    /**
     * Body of the worker thread started by refreshStatusInBackground, so StorageScanner.listFiles
     * runs off the main thread.
     */
    private void loadStatusFiles() {
        showFiles(StorageScanner.listFiles());
    }

    /**
     * Worker-thread body for the API 30 and above path in onResume, listing the children reached
     * through the persisted folder grant.
     */
    private void loadPersistedFiles() {
        showFiles(StorageAccess.listPersistedChildren(this));
    }

    // The files are read on a loader thread; the list the pages show changes on the UI thread only.
    private void showFiles(ArrayList<DocumentEntry> files) {
        this.handler.post(() -> {
            // Clearing before adding makes each load replace the list: 5 files followed by 3 files
            // leaves 3, not 8.
            this.mediaItems.clear();
            this.mediaItems.addAll(files);
            this.handler.sendEmptyMessage(0);
        });
    }

    public void refreshStatusInBackground() {
        // The loading dialog shown here stays up until message 0 dismisses it, after the scan
        // result arrives.
        ProgressDialogHelper.updateOrShowDialog(this, getString(ResourceIds.loading).toLowerCase() + CipherStrings.decrypt("", ""), false);
        new Thread(() -> loadStatusFiles(), CipherStrings.decrypt("", "")).start();
    }

    /**
     * Reloads the saved-files page if it exists, then refreshes the first page when flag is true
     * or the second when it is false; that page must already have been built.
     */
    public void refreshFragment(boolean flag) {
        if (this.thirdFragment != null) {
            this.thirdFragment.loadLocalFiles();
        }
        if (flag) {
            this.firstFragment.refresh();
        } else {
            this.secondFragment.refresh();
        }
    }

    /**
     * Indexes 0 and 1 select the first and second tab; any other index selects the third, which
     * also reloads its local files so the page is current whenever it is shown.
     */
    public void updateTabStyles(int i) {
        if (i == 0) {
            this.tabTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_selected));
            this.tabTextSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            this.tabTextThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            this.tabIndicatorFirst.setVisibility(View.VISIBLE);
            this.tabIndicatorSecond.setVisibility(View.GONE);
            this.tabIndicatorThird.setVisibility(View.GONE);
        } else if (i == 1) {
            this.tabTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            this.tabTextSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_selected));
            this.tabTextThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            this.tabIndicatorFirst.setVisibility(View.GONE);
            this.tabIndicatorSecond.setVisibility(View.VISIBLE);
            this.tabIndicatorThird.setVisibility(View.GONE);
        } else {
            this.tabTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            this.tabTextSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_normal));
            this.tabTextThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tab_text_selected));
            this.tabIndicatorFirst.setVisibility(View.GONE);
            this.tabIndicatorSecond.setVisibility(View.GONE);
            this.tabIndicatorThird.setVisibility(View.VISIBLE);
            if (this.thirdFragment != null) {
                this.thirdFragment.loadLocalFiles();
            }
        }
    }

    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Result -1 is RESULT_OK; for code 10236, the intent data is the picked folder tree Uri.
        if (i == 10236 && i2 == -1 && intent != null) {
            // This static flag is set before the folder check, so it is set whether or not the
            // folder is accepted.
            AppOpenManager.skipNextAd = true;
            Uri data = intent.getData();
            androidx.documentfile.provider.DocumentFile pickedFolder = androidx.documentfile.provider.DocumentFile.fromTreeUri(this, data);
            // Keep access only when the picked folder is the expected one
            if (pickedFolder == null || pickedFolder.getName() == null || !pickedFolder.getName().equals(CipherStrings.decrypt("", ""))) {
                Toast.makeText(this, getString(ResourceIds.invalid_folder), Toast.LENGTH_LONG).show();
            } else {
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so only read access to this tree is
                // persisted.
                getContentResolver().takePersistableUriPermission(data, 1);
            }
        } else if (i == 1056 && i2 == -1) {
            // Code 1056 with RESULT_OK passes false, which reloads the saved-files page and
            // refreshes the second page.
            refreshFragment(false);
        }
    }

    /**
     * Tab indexes 0 to 2 match the fragment order built in onCreate; the resulting page change
     * reaches updateTabStyles through the pager listener.
     */
    public void onClick(View view) {
        if (view.getId() == ViewIds.tab_first) {
            this.viewPager.setCurrentItem(0);
        } else if (view.getId() == ViewIds.tab_second) {
            this.viewPager.setCurrentItem(1);
        } else if (view.getId() == ViewIds.tab_third) {
            this.viewPager.setCurrentItem(2);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation 2 is landscape, where the banner bar is hidden; onCreate applies the same
        // rule at startup.
        if (configuration.orientation == 2) {
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.bottomBar.setVisibility(View.VISIBLE);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntegrityGuard.verifyIntegrity(this);
        StartupHook.apply(this);
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getLifecycle().addObserver(new RateFileLife(this));
        setContentView(LayoutIds.activity_whats_saver);
        edgeToEdge(findViewById(ViewIds.whats_saver_root));
        findViewById(ViewIds.tab_first).setOnClickListener(this);
        findViewById(ViewIds.tab_second).setOnClickListener(this);
        findViewById(ViewIds.tab_third).setOnClickListener(this);
        this.tabTextFirst = findViewById(ViewIds.tab_text_first);
        this.tabTextSecond = findViewById(ViewIds.tab_text_second);
        this.tabTextThird = findViewById(ViewIds.tab_text_third);
        this.tabIndicatorFirst = findViewById(ViewIds.tab_indicator_first);
        this.tabIndicatorSecond = findViewById(ViewIds.tab_indicator_second);
        this.tabIndicatorThird = findViewById(ViewIds.tab_indicator_third);
        this.firstFragment = new PrefixFilterFragment();
        this.secondFragment = new ExactTypeFragment();
        this.thirdFragment = new SavedFilesFragment();
        // List order fixes the page index (0 first, 1 second, 2 saved files), which onClick and
        // updateTabStyles depend on.
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.firstFragment);
        arrayList.add(this.secondFragment);
        arrayList.add(this.thirdFragment);
        this.viewPager = findViewById(ViewIds.view_pager);
        // With three pages, a limit of 3 keeps all of them attached whichever one is shown.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), arrayList));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageSelected(int i) {
                WhatsSaverActivity.this.updateTabStyles(i);
            }
        });
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StorageDirs.getThirdSubDir(this);
        // When the settings flag reads false, the tips screen opens once, the flag is saved as
        // true and openedTips is set; on later launches the app-open ad is offered instead.
        if (!AppSettings.getInstance(this).isFirstRun()) {
            Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra(CipherStrings.decrypt("", ""), 2);
            startActivity(intent);
            AppSettings.getInstance(this).setFirstRun(true);
            AppSettings.getInstance(this).save(this);
            this.openedTips = true;
        } else {
            AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        }
        this.bottomBar = findViewById(ViewIds.bottom_bar);
        if (getResources().getConfiguration().orientation == 2) {
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.bottomBar.setVisibility(View.VISIBLE);
        }
        String hostName = AdConfig.getHostName(this);
        // An event carrying the host name is reported only when that name equals one of two
        // decrypted values.
        if (hostName.equals(CipherStrings.decrypt("", "")) || hostName.equals(CipherStrings.decrypt("", ""))) {
            EventReporter.reportDirect(this, CipherStrings.decrypt("", "") + hostName, CipherStrings.decrypt("", ""));
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem add = menu.add(0, 1, 0, "");
        add.setIcon(DrawableIds.ic_menu_tips);
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps the icon in the toolbar.
        MenuItemCompat.setShowAsAction(add, 2);
        Drawable icon = add.getIcon();
        // mutate() gives this icon its own state, so the tint does not change other uses of the
        // same drawable; the second icon is left untinted.
        if (icon != null) {
            icon.mutate();
            icon.setColorFilter(getResources().getColor(ColorIds.menu_icon_tint), PorterDuff.Mode.SRC_ATOP);
        }
        add = menu.add(0, 2, 0, "");
        add.setIcon(DrawableIds.ic_menu_open_app);
        MenuItemCompat.setShowAsAction(add, 2);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        try {
            this.bottomBar.removeAllViews();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectionChangedEvent selectionChangedEvent) {
        // Only selection events of type 2 reload the banner into the bottom bar; other types are
        // ignored.
        if (selectionChangedEvent.type == 2) {
            BannerAdProvider.bannerManager.loadBanner(this, this.bottomBar);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null) {
            int itemId = menuItem.getItemId();
            if (itemId == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (itemId == 1) {
                // Opens tips with the same extra value 2 that onCreate uses on first launch.
                Intent intent = new Intent(this, TipsActivity.class);
                intent.putExtra(CipherStrings.decrypt("", ""), 2);
                startActivity(intent);
                return true;
            } else if (itemId == 2) {
                ShareHelper.openPreferredAppThird(this);
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onResume() {
        super.onResume();
        BannerAdProvider.bannerManager.loadBanner(this, this.bottomBar);
        BannerAdProvider.bannerManager.load(this);
        String storageSignature;
        // On API level 30 and above, files are read through the granted folder when access exists.
        // Otherwise, if a storage signature is known and tips were not just opened, folder access
        // is requested. Older versions scan storage directly.
        if (Build.VERSION.SDK_INT >= 30) {
            if (StorageAccess.hasAccess(this)) {
                ProgressDialogHelper.updateOrShowDialog(this, getString(ResourceIds.loading).toLowerCase() + CipherStrings.decrypt("", ""), false);
                new Thread(() -> loadPersistedFiles(), CipherStrings.decrypt("", "")).start();
            } else {
                storageSignature = StorageAccess.getStorageSignature();
                if (!(TextUtils.isEmpty(storageSignature) || this.openedTips)) {
                    FolderAccessRequester.getInstance().request(this, storageSignature);
                }
            }
        } else {
            refreshStatusInBackground();
        }
        // Cleared after the check, so only the resume that follows showing tips skips the request.
        this.openedTips = false;
        // The static flag is read and then reset, so the ad is offered at most once each time the
        // flag is set.
        if (VideoPlayerActivity.showAdOnReturn) {
            AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        }
        VideoPlayerActivity.showAdOnReturn = false;
    }
}
