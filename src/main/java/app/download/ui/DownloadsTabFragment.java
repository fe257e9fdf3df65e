/*
 * Shows up to three download lists (downloading, completed, pending) as a tab strip, puts the
 * newest list first, and swaps the matching child fragment into the container when a tab is
 * picked. Tabs are matched only by their displayed title string: setupTabs adds them, selectTab
 * highlights one and replaces the child fragment, and removeTab deletes one and may reselect. Each
 * tab title's view tag holds a Boolean selection flag, which onTabClicked and removeTab read. A
 * settings bar is shown or hidden from network state on resume and on each DownloadEvent or
 * MainEvent from the event bus. The bus is registered in onCreateView and unregistered in
 * onDestroy.
 */
package app.download.ui;

import app.db.RecordStore;

import app.download.support.MediaRecordHelper;

import app.download.ui2.DownloadListFragment2;

import app.ids.ColorIds;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ads2.AdConfig;

import app.model3.DownloadRecord;

import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.util2.NetworkUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import org.greenrobot.eventbus.ThreadMode;

import events.DownloadEvent;

import appevents.MainEvent;

import videoplayer.videodownloader.downloader.activity.SettingsActivity;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity2;

public class DownloadsTabFragment extends Fragment implements View.OnClickListener, DownloadListFragment2.AnchorViewProvider {

    /**
     * Created lazily in setupTabs only when a current record exists, so it can stay null;
     * isDownloading, refreshDownloads, removeTab and updateSettingsVisibility all check for that.
     */
    private DownloadListFragment2 downloadingFragment;
    private DownloadItemFragment completedFragment;
    private DownloadItemFragment pendingFragment;
    private Context context;
    private LinearLayout tabContainer;
    private View emptyView;
    private RelativeLayout settingsView;
    private View bannerView;
    private View contentView;
    /**
     * Fragment last placed by selectTab; set back to null once removeTab takes away the last tab.
     */
    private Fragment currentFragment;
    /**
     * Becomes true on the first resume that meets the connection condition, after that resume has
     * run updateSettingsVisibility.
     */
    private boolean autoShown;

    public static DownloadsTabFragment newInstance() {
        return new DownloadsTabFragment();
    }

    /**
     * Wires one of two help buttons. help_button_alt is used only when
     * MediaRecordHelper.isAvailable is false, the free-user flag is on and the AppConfig count is
     * above 75 (76 qualifies, 75 does not); otherwise help_button is used and the alternate is
     * hidden.
     */
    private void bindViews(View v) {
        contentView = v.findViewById(ViewIds.content_view);
        tabContainer = v.findViewById(ViewIds.tab_container);
        settingsView = v.findViewById(ViewIds.settings_layout);
        settingsView.setOnClickListener(this);
        emptyView = v.findViewById(ViewIds.empty_view);
        bannerView = v.findViewById(ViewIds.banner_view);
        if (!MediaRecordHelper.isAvailable(getContext()) && AdConfig.isFreeUserFlagOn(getContext()) && AppConfig.getInstance(getContext()).getCount() > 75) {
            v.findViewById(ViewIds.help_button).setVisibility(View.GONE);
            View startDexButton = v.findViewById(ViewIds.help_button_alt);
            startDexButton.setOnClickListener(this);
        } else {
            v.findViewById(ViewIds.help_button).setOnClickListener(this);
            v.findViewById(ViewIds.help_button_alt).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for setupTabs, selectTab, createTabView and onClick, so those need the fragment to
        // be attached.
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each rotation re-runs the orientation and screen-size rule for the banner.
        updateBannerVisibility(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup vg, Bundle savedInstanceState) {
        View view = inflate.inflate(LayoutIds.fragment_downloads_tab, null);
        // Must come before setupTabs, which adds views to tabContainer and toggles emptyView.
        bindViews(view);
        setupTabs();
        updateBannerVisibility(getResources().getConfiguration());
        // The instance stays registered until onDestroy, so a recreated view would otherwise
        // register it a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (settingsView != null && getContext() != null) {
            // Same condition as updateSettingsVisibility: connected, and either AppConfig enabled
            // or on Wi-Fi.
            if (NetworkUtils.isNetworkConnected(getContext())
                    && (AppConfig.getInstance(getContext()).isEnabled() || NetworkUtils.isWifiConnected(getContext()))) {
                // Refresh once on the first connected resume, later only while the bar is still shown
                boolean flag = false;
                if (!autoShown) {
                    updateSettingsVisibility();
                    flag = true;
                    autoShown = true;
                }
                if (settingsView.getVisibility() == View.VISIBLE && !flag) {
                    updateSettingsVisibility();
                }
                // Hides the bar even on resumes where no refresh ran; when a refresh did run, it
                // has already hidden it under the same condition.
                settingsView.setVisibility(View.GONE);
            } else {
                // Keeps the bar visible so a tap can reach the settings_layout branch of onClick.
                settingsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collects one timestamp per source that has data, sorts them newest first, then matches each
     * value back to its source to add that tab. Example: completed 500, downloading 300, pending
     * 100 gives the tab order Completed, Downloading, Pending, and Completed is selected.
     */
    private void setupTabs() {
        List<Long> timestampList = new ArrayList<>();
        Record downloadingMedia = app.records.RecordStore.getInstance().getCurrentRecord(context);
        if (downloadingMedia != null) {
            timestampList.add(downloadingMedia.getOffset());
        }

        DownloadRecord completedMedia = RecordStore.getInstance().findLast(context);
        if (completedMedia != null) {
            timestampList.add(completedMedia.getTimestamp());
        }

        DownloadRecord pendingMedia = RecordStore.getInstance().findFirst(context);
        if (pendingMedia != null) {
            timestampList.add(pendingMedia.getTimestamp());
        }

        Collections.sort(timestampList, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return DownloadsTabFragment.compareIds(o1, o2);
            }
        });

        for (Long timestamp : timestampList) {
            if (downloadingMedia != null && timestamp == downloadingMedia.getOffset()) {
                tabContainer.addView(createTabView(getString(ResourceIds.title_downloading)));
                if (downloadingFragment == null) {
                    // Registers this fragment as the anchor provider, so the list receives
                    // contentView through getAnchorView.
                    downloadingFragment = DownloadListFragment2.newInstance(1, -1L);
                    downloadingFragment.setAnchorProvider(this);
                }
            } else if (completedMedia != null && timestamp == completedMedia.getTimestamp()) {
                tabContainer.addView(createTabView(getString(ResourceIds.title_completed)));
                if (completedFragment == null) {
                    completedFragment = DownloadItemFragment.newInstance(getString(ResourceIds.title_completed));
                }

            } else if (pendingMedia != null && timestamp == pendingMedia.getTimestamp()) {
                tabContainer.addView(createTabView(getString(ResourceIds.title_pending)));
                if (pendingFragment == null) {
                    pendingFragment = DownloadItemFragment.newInstance(getString(ResourceIds.title_pending));
                }
            }
        }

        if (tabContainer.getChildCount() > 0) {
            emptyView.setVisibility(View.GONE);
            // Selecting the first child shows the newest list and also sets every tab's Boolean
            // tag, which click handling reads.
            selectTab(((TextView) tabContainer.getChildAt(0).findViewById(ViewIds.tab_title))
                    .getText().toString());
            // With a single tab there is nothing to switch to, so the strip is hidden and only
            // that list shows.
            tabContainer.setVisibility(tabContainer.getChildCount() == 1 ? View.GONE : View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    // Newest first
    private static int compareIds(Long first, Long second) {
        // Arguments are swapped, so larger values sort first: compareIds(500, 300) is
        // Long.compare(300, 500), which is negative, so 500 comes before 300.
        return Long.compare(second, first);
    }

    /**
     * Restyles every tab by comparing its text with title and stores TRUE or FALSE in its tag. It
     * then replaces fragment_container with the fragment for that title. A title matching none of
     * the three resources only restyles the tabs.
     */
    private void selectTab(String title) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View childView = tabContainer.getChildAt(i);
            TextView tabTextView = childView.findViewById(ViewIds.tab_title);
            if (tabTextView != null) {
                if (TextUtils.equals(tabTextView.getText(), title)) {
                    tabTextView.setBackgroundResource(DrawableIds.tab_selected_bg);
                    tabTextView.setTextColor(Color.WHITE);
                    tabTextView.setTag(Boolean.TRUE);
                } else {
                    tabTextView.setBackgroundResource(DrawableIds.tab_normal_bg);
                    tabTextView.setTextColor(ContextCompat.getColor(context, ColorIds.tab_normal_text));
                    tabTextView.setTag(Boolean.FALSE);
                }
            }
        }
        // The fragment used is the one setupTabs created for this title, so a title is selectable
        // only after its tab exists.
        if (getString(ResourceIds.title_downloading).equals(title)) {
            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, downloadingFragment).commit();
            currentFragment = downloadingFragment;
        } else if (getString(ResourceIds.title_completed).equals(title)) {
            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, completedFragment).commit();
            currentFragment = completedFragment;
        } else if (getString(ResourceIds.title_pending).equals(title)) {
            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, pendingFragment).commit();
            currentFragment = pendingFragment;
        }
    }

    private View createTabView(String title) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_download_tab, null);
        TextView titleView = view.findViewById(ViewIds.tab_title);
        // Only the title view takes clicks, and it passes itself so its tag can be read.
        titleView.setOnClickListener(v -> onTabClicked(titleView, v));
        titleView.setText(title);
        return view;
    }

    private void onTabClicked(TextView titleView, View v) {
        // A TRUE tag marks the current tab, so tapping it again starts no new fragment
        // transaction.
        if (!((boolean) titleView.getTag())) {
            String title = titleView.getText().toString();
            selectTab(title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.help_button) {
            startActivity(new Intent(context, WebsiteHelpActivity.class));
        } else if (id == ViewIds.help_button_alt) {
            // The alternate help button reports an event, then opens WebsiteHelpActivity2 with one
            // extra.
            EventReporter.reportDirect(context,
                    CipherStrings.decrypt("", ""),
                    CipherStrings.decrypt("", ""));
            Intent intent = new Intent(context, WebsiteHelpActivity2.class);
            intent.putExtra(CipherStrings.decrypt("", ""),
                    CipherStrings.decrypt("", ""));
            startActivity(intent);
        } else if (id == ViewIds.settings_layout) {
            // When connected, the settings bar opens SettingsActivity. Otherwise it fires an
            // activity by action string in a new task, and any exception, such as no activity
            // handling the action, is printed instead of crashing the tap.
            if (NetworkUtils.isNetworkConnected(context)) {
                SettingsActivity.launch(context);
            } else {
                try {
                    Intent intent = new Intent(CipherStrings.decrypt("", ""));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In portrait the banner shows only when the larger screen dimension is over 1920 (1080×2340
     * shows it, 1080×1920 hides it). Landscape always hides it, and any other orientation value
     * shows it. The null check covers calls made before bindViews.
     */
    private void updateBannerVisibility(Configuration configuration) {
        if (bannerView != null) {
            switch (configuration.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (Math.max(GeneralUtils.getScreenHeight(getActivity()),
                            GeneralUtils.getScreenWidth(getActivity())) > 1920) {
                        bannerView.setVisibility(View.VISIBLE);
                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    bannerView.setVisibility(View.GONE);
                    break;
                default:
                    bannerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * True only when the downloading list exists and is in selection mode.
     */
    public boolean isDownloading() {
        return downloadingFragment != null && downloadingFragment.isSelectionMode();
    }

    public void refreshDownloads() {
        if (downloadingFragment != null) {
            downloadingFragment.clearSelection();
        }
    }

    /**
     * Removes the tab view whose title matches, remembering whether it was selected, and removes
     * the matching child fragment. If tabs remain and the removed one was selected, the first
     * remaining tab is selected, and the strip visibility is recomputed from the count. If no tabs
     * remain, the empty view shows and currentFragment is cleared. An unknown title removes
     * nothing but still recomputes visibility.
     */
    public synchronized void removeTab(String title) {
        boolean isSelected = false;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View childView = tabContainer.getChildAt(i);
            TextView tabTextView = childView.findViewById(ViewIds.tab_title);
            if (title.equals(tabTextView.getText().toString())) {
                isSelected = (boolean) tabTextView.getTag();
                tabContainer.removeView(childView);
                break;
            }
        }
        if (getString(ResourceIds.title_downloading).equals(title)) {
            if (downloadingFragment != null) {
                getChildFragmentManager().beginTransaction().remove(downloadingFragment).commit();
            }
        } else if (getString(ResourceIds.title_completed).equals(title)) {
            if (completedFragment != null) {
                getChildFragmentManager().beginTransaction().remove(completedFragment).commit();
            }
        } else if (getString(ResourceIds.title_pending).equals(title)) {
            if (pendingFragment != null) {
                getChildFragmentManager().beginTransaction().remove(pendingFragment).commit();
            }
        }
        if (tabContainer.getChildCount() > 0) {
            if (isSelected) {
                String text = ((TextView) tabContainer.getChildAt(0).findViewById(ViewIds.tab_title)).getText().toString();
                selectTab(text);
            }
            tabContainer.setVisibility(tabContainer.getChildCount() == 1 ? View.GONE : View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            currentFragment = null;
        }
    }

    @Override
    public View getAnchorView() {
        // Null until onCreateView has run bindViews.
        return contentView;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Both event types run the same refresh on the main thread, because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        updateSettingsVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        updateSettingsVisibility();
    }

    /**
     * When connected and either AppConfig is enabled or Wi-Fi is up, hides the settings bar and
     * has the downloading list reload its records; otherwise shows the bar. The null guards cover
     * events that arrive before the view exists or after detach.
     */
    private void updateSettingsVisibility() {
        if (settingsView != null && getContext() != null) {
            if (NetworkUtils.isNetworkConnected(getContext())
                    && (AppConfig.getInstance(getContext()).isEnabled() || NetworkUtils.isWifiConnected(getContext()))) {
                settingsView.setVisibility(View.GONE);
                if (downloadingFragment != null) {
                    downloadingFragment.reloadRecords();
                }
            } else {
                settingsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
