/*
 * Shows three pages in a view pager: images, videos and saved items. Tappable headers switch
 * pages, and a page callback restyles the headers. On every resume the file list is reloaded on a
 * worker thread, copied into the shared files list on the main thread, and handed to the images
 * and videos fragments through the message handler. The screen also opens the tips screen the
 * first time, manages an ad slot through AdManager, and listens on EventBus from onCreate until
 * onDestroy.
 */
package videoplayer.videodownloader.downloader.whatsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.activity.BaseActivity;
import videoplayer.videodownloader.downloader.activity.TipsActivity;
import videoplayer.videodownloader.downloader.adapter.MainPagerAdapter;
import videoplayer.videodownloader.downloader.ads.AdManager;
import videoplayer.videodownloader.downloader.utils.DialogUtils;
import videoplayer.videodownloader.downloader.utils.PrefsHelper2;
import videoplayer.videodownloader.downloader.utils.StoragePaths;
import videoplayer.videodownloader.downloader.utils.ToastUtil;
import videoplayer.videodownloader.downloader.utils.UrlUtil;
import videoplayer.videodownloader.downloader.event.ActionEvent;
import videoplayer.videodownloader.downloader.status.fragment.WhatsAppImagesFragment;
import videoplayer.videodownloader.downloader.status.fragment.WhatsAppSavedFragment;
import videoplayer.videodownloader.downloader.status.fragment.WhatsAppVideosFragment;
import videoplayer.videodownloader.downloader.status.data.WhatsAppFile;
import videoplayer.videodownloader.downloader.status.data.WhatsAppFileLoader;
import videoplayer.videodownloader.downloader.view.FixedViewPager;

public class WhatsSaverActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout adContainer;
    public WhatsAppImagesFragment imagesFragment;
    private View imagesIndicator;
    private TextView imagesTab;
    /**
     * This shared list is filled only on the main thread, and the images and videos fragments both
     * receive this same object.
     */
    private ArrayList<WhatsAppFile> files = new ArrayList();
    // 0: files loaded, 1: close the screen, 2: show the "saved" toast
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Closes the loading dialog opened by loadFiles before the new list is handed
                    // over.
                    DialogUtils.dismissLoading(WhatsSaverActivity.this);
                    if (WhatsSaverActivity.this.imagesFragment != null) {
                        // Both fragments get the same list; each receives it only if its field is
                        // set.
                        WhatsSaverActivity.this.imagesFragment.setFiles(WhatsSaverActivity.this.files);
                    }
                    if (WhatsSaverActivity.this.videosFragment != null) {
                        WhatsSaverActivity.this.videosFragment.setFiles(WhatsSaverActivity.this.files);
                        return;
                    }
                    return;
                case 1:
                    DialogUtils.dismissLoading(WhatsSaverActivity.this);
                    // Closes the dialog before leaving the screen through the normal back path.
                    WhatsSaverActivity.this.onBackPressed();
                    return;
                case 2:
                    ToastUtil.show(WhatsSaverActivity.this, WhatsSaverActivity.this.getString(R.string.saved), 0);
                    return;
                default:
                    return;
            }
        }
    };
    private Toolbar toolbar;
    public WhatsAppSavedFragment savedFragment;
    private TextView savedTab;
    private View savedIndicator;
    public WhatsAppVideosFragment videosFragment;
    private FixedViewPager viewPager;
    private TextView videosTab;
    private View videosIndicator;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_whatsapp);
        // Registered before any event can arrive; onEventMainThread then runs on the main thread
        // because of its ThreadMode.
        EventBus.getDefault().register(this);
        this.adContainer = (LinearLayout) findViewById(R.id.whatsapp_card_ad);
        findViewById(R.id.whatsapp_images).setOnClickListener(this);
        findViewById(R.id.whatsapp_videos).setOnClickListener(this);
        findViewById(R.id.whatsapp_saved).setOnClickListener(this);
        this.imagesTab = (TextView) findViewById(R.id.tv_whatsapp_images);
        this.videosTab = (TextView) findViewById(R.id.tv_whatsapp_videos);
        this.savedTab = (TextView) findViewById(R.id.tv_whatsapp_saved);
        this.imagesIndicator = findViewById(R.id.whatsapp_images_select);
        this.videosIndicator = findViewById(R.id.whatsapp_videos_select);
        this.savedIndicator = findViewById(R.id.whatsapp_saved_select);
        this.imagesFragment = new WhatsAppImagesFragment();
        this.videosFragment = new WhatsAppVideosFragment();
        this.savedFragment = new WhatsAppSavedFragment();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(this.imagesFragment);
        fragmentList.add(this.videosFragment);
        fragmentList.add(this.savedFragment);
        this.viewPager = (FixedViewPager) findViewById(R.id.whatsapp_viewpager);
        // With three pages, a limit of 3 keeps every page's view alive while swiping.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragmentList));
        this.viewPager.a(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void a(int position) {
            }

            public void b(int position) {
                // The headers are restyled for the position this listener method reports.
                WhatsSaverActivity.this.updateTabs(position);
            }
        });
        this.toolbar = (Toolbar) findViewById(R.id.whatsapp_toolbar);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().d(true);
        // Initialised here in onCreate, which runs before the first loadFiles call in onResume.
        StoragePaths.init(this);
        // The tips screen opens only once: the flag is set and saved right after starting it, so
        // later launches skip it.
        if (!PrefsHelper2.getInstance(this).isWhatsAppTipShown()) {
            Intent intentToTips = new Intent(this, TipsActivity.class);
            intentToTips.putExtra("type", 2);
            startActivity(intentToTips);
            PrefsHelper2.getInstance(this).setWhatsAppTipShown(true);
            PrefsHelper2.getInstance(this).save((Activity) this);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem itemTip = menu.add(0, 1, 0, "");
        itemTip.setIcon((int) R.drawable.ic_ins_howto);
        MenuItemCompat.a(itemTip, 2);
        Drawable drawable = itemTip.getIcon();
        if (drawable != null) {
            // mutate keeps the color filter on this icon's own copy rather than on the shared
            // drawable.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.title_color), PorterDuff.Mode.SRC_ATOP);
        }
        MenuItem itemWhatsApp = menu.add(0, 2, 0, "");
        itemWhatsApp.setIcon((int) R.drawable.ic_goto_whatsapp);
        MenuItemCompat.a(itemWhatsApp, 2);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            // This fixed id is handled as a back press; ids 1 and 2 are the tips and WhatsApp
            // items added in onCreateOptionsMenu.
            if (item.getItemId() == 16908332) {
                onBackPressed();
                return true;
            } else if (item.getItemId() == 1) {
                Intent intentToTips = new Intent(this, TipsActivity.class);
                intentToTips.putExtra("type", 2);
                startActivity(intentToTips);
                return true;
            } else if (item.getItemId() == 2) {
                UrlUtil.openWhatsApp(this);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // The ad manager is a shared instance, and release is called on it whenever this screen is
        // destroyed.
        AdManager.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        // Only event type 2 shows the ad; other types are ignored.
        if (event.type == 2) {
            AdManager.getInstance().showAd(this, this.adContainer);
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the screen was hidden.
        loadFiles();
        // If an ad is ready it is shown now; otherwise a load is requested, and the ActionEvent
        // handler above can show it later.
        if (AdManager.getInstance().isAdLoaded()) {
            AdManager.getInstance().showAd(this, this.adContainer);
        } else {
            AdManager.getInstance().loadAd(this);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.whatsapp_images) {
            // Page indexes match the order the fragments were added: 0 images, 1 videos, 2 saved.
            this.viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.whatsapp_videos) {
            this.viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.whatsapp_saved) {
            this.viewPager.setCurrentItem(2);
        }
    }

    public void loadFiles() {
        // The dialog is shown before the thread starts and is dismissed when message 0 is handled.
        DialogUtils.showLoading(this, getString(R.string.waiting).toLowerCase() + "...", false);
        new Thread(new Runnable() {
            public void run() {
                // This runs off the main thread. The files are loaded into a local list; the shared
                // list is cleared and refilled on the UI thread, then message 0 is sent.
                final ArrayList<WhatsAppFile> loaded = new ArrayList<WhatsAppFile>(WhatsAppFileLoader.getAll());
                WhatsSaverActivity.this.messageHandler.post(new Runnable() {
                    public void run() {
                        // Clearing and refilling on the main thread means fragments holding this
                        // list never see it change from another thread.
                        WhatsSaverActivity.this.files.clear();
                        WhatsSaverActivity.this.files.addAll(loaded);
                        // Sent after the refill, so the handler for message 0 sees the complete
                        // list.
                        WhatsSaverActivity.this.messageHandler.sendEmptyMessage(0);
                    }
                });
            }
        }, "status saver activity get all").start();
    }

    public void updateTabs(int position) {
        if (position == 0) {
            // Unit 0 is pixels, which matches getDimension because it already returns pixels; the
            // selected header gets 22 and the others 16.
            this.imagesTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_22));
            this.videosTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_16));
            this.savedTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_16));
            this.imagesIndicator.setVisibility(View.VISIBLE);
            this.videosIndicator.setVisibility(8);
        } else if (position == 1) {
            this.imagesTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_16));
            this.videosTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_22));
            this.savedTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_16));
            this.imagesIndicator.setVisibility(8);
            this.videosIndicator.setVisibility(View.VISIBLE);
        } else {
            this.imagesTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_16));
            this.videosTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_16));
            this.savedTab.setTextSize(0, getResources().getDimension(R.dimen.cm_sp_22));
            this.imagesIndicator.setVisibility(8);
            this.videosIndicator.setVisibility(8);
            // The saved page refreshes its contents every time this branch runs.
            this.savedIndicator.setVisibility(View.VISIBLE);
            if (this.savedFragment != null) {
                this.savedFragment.refresh();
            }
            // Returns early so the saved indicator stays visible; the shared line below hides it
            // for pages 0 and 1.
            return;
        }
        this.savedIndicator.setVisibility(8);
    }

    /**
     * Refreshes the saved page, then the list the change came from: images when fromImages is
     * true, otherwise videos.
     */
    public void refreshFragment(boolean fromImages) {
        if (this.savedFragment != null) {
            this.savedFragment.refresh();
        }
        (fromImages ? this.imagesFragment : this.videosFragment).refreshList();
    }
}
