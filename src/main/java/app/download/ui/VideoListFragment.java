/*
 * Lists the host BrowserActivity's browser tabs from its TabManager in a vertical RecyclerView,
 * with a count label and action buttons that delegate to the host. onCreate takes the host and
 * TabManager, onCreateView builds the adapter, and onDestroyView drops it, so every listener
 * callback checks the adapter for null. TabListener callbacks become adapter notifications, and
 * the adapter reads each tab by position straight from TabManager on every bind. Row taps switch,
 * close or confirm deletion of tabs through the host, using the row's current adapter position.
 */
package app.download.ui;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.PluralIds;
import app.ids.ResourceIds;
import app.ids.StyleIds;
import app.ids.ViewIds;

import app.main.BrowserActivity;
import app.main.TabManager;

import app.tabs.TabListener;

import app.ads2.ThemeUtils;

import app.dialog.MessageDialog;

import app.logging.ErrorLogger;

import app.util2.GeneralUtils;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import basedialog.BaseFragment;

import images.ImageLoader;

import videoplayer.videodownloader.downloader.view.HomeWebFragment;

public class VideoListFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, TabListener {

    private RecyclerView recyclerView;
    /**
     * Cached TabManager from the host; getVideoList fetches it again only while it is null.
     */
    private TabManager videoList;
    private VideoAdapter adapter;
    /**
     * Starts as the icon_tint colour in onCreate, and refreshList replaces it with the theme's
     * secondary colour; setupActionButton applies it to icons.
     */
    private int tintColor;
    private TextView countView;
    private BrowserActivity host;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    private TabManager getVideoList() {
        if (videoList == null) {
            videoList = host.getTabManager();
        }
        return videoList;
    }

    /**
     * Routes both click and long click of the area to this fragment, and tints the icon with
     * SRC_IN so the colour takes the shape of the icon's opaque pixels.
     */
    private void setupActionButton(final View v, int actionId, int iconId) {
        View clickArea = v.findViewById(actionId);
        ImageView icon = v.findViewById(iconId);
        clickArea.setOnClickListener(this);
        clickArea.setOnLongClickListener(this);
        icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    private void updateCount() {
        if (countView != null) {
            // The tab count is passed twice: once to choose the plural form and once as the format
            // argument, so 1 tab selects the singular wording.
            countView.setText(
                    getResources().getQuantityString(
                            PluralIds.tab_count,
                            getVideoList().tabCount(),
                            getVideoList().tabCount()
                    )
            );
        }
    }

    public void refreshList() {
        tintColor = ThemeUtils.getSecondaryColor(host);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabRemoved(int i) {
        if (adapter != null) {
            adapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onTabsCleared() {
        // Announces a row inserted at lastTabIndex, then after 500 ms smoothly scrolls to the last
        // row. A failure while scrolling is printed and logged rather than thrown.
        if (adapter != null) {
            adapter.notifyItemInserted(getVideoList().lastTabIndex());
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().logException(getContext(),e);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onTabChanged(int i) {
        if (adapter != null) {
            adapter.notifyItemRemoved(i);
        }
    }

    @Override
    public void onTabsReset() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.action_close_all) {
            host.onCloseAll();
        } else if (view.getId() == ViewIds.action_back) {
            host.handleBackTab();
        } else if (view.getId() == ViewIds.action_stop) {
            host.stopPlaybackAndHide();
        } else if (view.getId() == ViewIds.close_button) {
            dismissAllowingStateLoss();
        } else if (view.getId() == ViewIds.clear_all_button) {
            // Only the negative callback acts: it clears all tabs and then goes to tab 0. The
            // positive callback does nothing.
            new MessageDialog.Builder().setTitle(host.getString(ResourceIds.clear_tabs_title))
                    .setNegativeText(host.getString(ResourceIds.dialog_negative))
                    .setPositiveText(host.getString(ResourceIds.dialog_positive))
                    .setListener(new MessageDialog.DialogListener() {
                        @Override
                        public void onNegative() {
                            host.clearTabs();
                            host.goToTab(0);
                        }

                        @Override
                        public void onPositive() {

                        }
                    }).build().show(host);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to a BrowserActivity host; any other activity throws
        // ClassCastException here.
        host = (BrowserActivity) getActivity();
        videoList = host.getTabManager();
        tintColor = ContextCompat.getColor(host, ColorIds.icon_tint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_video_list, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setupActionButton(v, ViewIds.action_close_all, ViewIds.action_close_all_icon);
        setupActionButton(v, ViewIds.action_back, ViewIds.action_back_icon);
        setupActionButton(v, ViewIds.action_stop, ViewIds.action_stop_icon);
        recyclerView = v.findViewById(ViewIds.tab_list);
        // Draws the list without an off-screen layer.
        recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(host);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes never resize the list view itself.
        recyclerView.setHasFixedSize(true);
        countView = v.findViewById(ViewIds.tab_count);
        updateCount();
        View button = v.findViewById(ViewIds.clear_all_button);
        button.setOnClickListener(this);
        HomeWebFragment tab = getVideoList().getCurrentTab();
        View close = v.findViewById(ViewIds.close_button);
        close.setOnClickListener(this);
        // Scrolls so the current tab's row is visible when the list opens.
        int tabPosition = getVideoList().indexOfTabInstance(tab);
        recyclerView.scrollToPosition(tabPosition);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, TabListener callbacks and onResume skip notifications, because the
        // RecyclerView they would target is gone.
        adapter = null;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ViewIds.layout_empty_action) {
            host.onLayoutEmpty();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row, since tabs may have changed while the fragment was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        private String cachePath;
        private BrowserActivity host;

        public VideoAdapter(BrowserActivity host) {
            this.host = host;
            // Base directory for the per-host thumbnail paths built in onBindViewHolder.
            this.cachePath = host.getCacheDir().getAbsolutePath();
        }

        @Override
        public void onBindViewHolder(final VideoAdapter.VideoViewHolder holder, final int position) {
            // Tag is written before the null check, so it is set even when the tab is missing.
            holder.selectFrame.setTag(position);
            HomeWebFragment tab = getVideoList().getTab(position);
            if (tab == null) {
                // With no tab at this position, the recycled row keeps whatever it showed before.
                return;
            }
            holder.titleView.setText(tab.getHelperValue());
            Uri uri = Uri.parse(tab.getUrl2());
            if (uri != null && uri.getHost() != null) {
                // The thumbnail path joins the cache directory, two fixed strings and the URL
                // host's hashCode, so all tabs on the same host share one file.
                String path = cachePath + CipherStrings.decrypt("", "")
                        + uri.getHost().hashCode() + CipherStrings.decrypt("", "");
                ImageLoader.with(host)
                        .load(path)
                        .placeholder(DrawableIds.tab_placeholder)
                        .into(holder.thumbnailView);
            } else {
                // Without a parsable host, an empty path is loaded so the placeholder shows.
                ImageLoader.with(host)
                        .load("")
                        .placeholder(DrawableIds.tab_placeholder)
                        .into(holder.thumbnailView);
            }
            if (tab.isActive()) {
                TextViewCompat.setTextAppearance(holder.titleView, StyleIds.tab_title_active);
                holder.actionLayout.setBackgroundResource(ColorIds.card_active_bg);
            } else {
                TextViewCompat.setTextAppearance(holder.titleView, StyleIds.tab_title_normal);
                holder.actionLayout.setBackgroundResource(ColorIds.card_normal_bg);
            }
            holder.cardView.setClipToOutline(true);
            // The preview is hidden when the URL equals a fixed string, or when the tab has
            // finished and its WebView progress is below 80. Otherwise it shows a bitmap captured
            // from the tab's root view.
            if (CipherStrings.decrypt("", "").equals(tab.getUrl2())
                    || (tab.isFinished() && tab.getWebView().getProgress() < 80)) {
                holder.progressIcon.setVisibility(View.GONE);
            } else {
                holder.progressIcon.setVisibility(View.VISIBLE);
                holder.progressIcon.setImageBitmap(GeneralUtils.captureView(tab.getRootView()));
            }
            holder.urlView.setText(tab.getUrl2());
        }

        @Override
        public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.item_video_tab, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return getVideoList().tabCount();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            final FrameLayout selectFrame;
            final TextView titleView, urlView;
            final ImageView thumbnailView, statusIcon, progressIcon;
            final View cardView;
            final LinearLayout actionLayout;

            public VideoViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(ViewIds.item_title);
                urlView = itemView.findViewById(ViewIds.item_url);
                cardView = itemView.findViewById(ViewIds.item_card);
                thumbnailView = itemView.findViewById(ViewIds.item_thumbnail);
                statusIcon = itemView.findViewById(ViewIds.item_status_icon);
                progressIcon = itemView.findViewById(ViewIds.item_preview);
                actionLayout = itemView.findViewById(ViewIds.item_action_layout);
                selectFrame = itemView.findViewById(ViewIds.item_select_frame);
                selectFrame.setOnClickListener(this);
                actionLayout.setOnClickListener(this);
                actionLayout.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view == selectFrame) {
                    // getAdapterPosition reflects moves since binding; RecyclerView returns
                    // NO_POSITION (-1) while a change is pending, and that value is passed on
                    // unchanged.
                    host.goToTab(getAdapterPosition());
                    updateCount();
                }
                if (view == actionLayout) {
                    host.closeTab(getAdapterPosition());
                }
            }

            @Override
            public boolean onLongClick(View view) {
                // Long press anywhere on the action layout asks the host to confirm deleting this
                // row's tab and consumes the event.
                host.confirmDelete(getAdapterPosition());
                return true;
            }
        }
    }
}
