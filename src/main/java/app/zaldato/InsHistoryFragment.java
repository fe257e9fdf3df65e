/*
 * Shows the signed-in user's accounts in a horizontal strip and, for the account the user picks, a
 * two-column grid of history records that can be queued for download. Account and history lists
 * are fetched over HTTP on plain background threads, parsed from JSON into GalleryItem and
 * ResourceRecord objects, and handed back to the UI thread for display. Shared flags stop
 * overlapping loads, and tapping a new account triggers a history fetch. A login marker in the
 * response URL, or a RefreshEvent, drops the fragment back to its signed-out layout. Tapping a
 * history card stores the record and starts a download unless AppState says one is already
 * running.
 */
package app.zaldato;

import app.dialog.BackHandler;

import app.events.DownloadCommandEvent;
import app.events.ItemChangedEvent;
import app.events.RefreshEvent;

import app.login.LoginHelper;

import app.http.HttpRequest;
import app.http.HttpResponse;

import app.model.GalleryItem;

import app.ui.decoration.ItemSpacingDecoration;

import app.ads2.WebViewSupport;
import app.db.RecordStore;
import app.ids.Dimens;
import app.download.util.AppSettings;
import app.download.util.DisplayUtil;
import app.download.util.FileHelper;
import app.download.util.LocaleHelper;
import app.download.util.PrefsStore;
import app.download.util.ShareHelper;
import app.download.util.ToastHelper;
import app.gallery.GalleryAdapter;
import app.home.UrlInputFragment;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.instagram.ResponseParser;
import app.message.MessageHelper;
import app.settings.UserAgentConfig;
import app.ui.adapter.GridSpacingDecoration;
import app.ui.adapter.HistoryAdapter;
import app.util2.DiagnosticLogger;
import app.util2.EventReporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.garrobex.ClientFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import videoplayer.videodownloader.downloader.twelve.instagram.activity.LoginInsActivity;
import videoplayer.videodownloader.downloader.twelve.view.InHistoryItemRecyclerView;

import app.model3.AppState;
import app.model3.ResourceRecord;
import app.model3.ResourceGroup;

public class InsHistoryFragment extends UrlInputFragment
        implements HistoryAdapter.OnItemClickListener {

    /**
     * Account strip data, filled by fetchAccounts on a background thread; a non-empty list also
     * makes loadAccounts skip refetching.
     */
    private final ArrayList<GalleryItem> accounts = new ArrayList<>();
    /**
     * List handed to the history adapter; only refreshHistory refills it, on the UI thread, from
     * pendingItems in reversed order.
     */
    private final List<ResourceRecord> historyItems = new ArrayList<>();
    /**
     * Staging list built by fetchHistory off the UI thread, so the displayed list changes only
     * when refreshHistory copies it over.
     */
    private final List<ResourceRecord> pendingItems = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private InHistoryItemRecyclerView historyList;
    private RecyclerView accountList;
    private GalleryAdapter accountAdapter;
    private Group contentGroup;
    private Group emptyGroup;
    private ImageView emptyIcon;
    private TextView emptyText;
    private View spacer;
    private TextView linkText;
    ProgressBar progressBar2;
    /**
     * Position of the chosen account in the strip, -1 when none is chosen; selectAccount uses it
     * to ignore repeat taps on the same account.
     */
    private int selectedIndex = -1;
    private Context context2;
    /**
     * Timer that animates the progress bar while history loads; setLoading starts it and cancels
     * it, then clears it to null.
     */
    private CountDownTimer progressTimer;
    /**
     * Guards loadAccounts against starting a second fetch thread; fetchAccounts clears it in its
     * finally block, including on early returns.
     */
    private boolean loadingAccounts;
    /**
     * Guards loadHistory and selectAccount while a history fetch is running; cleared in
     * fetchHistory's finally block.
     */
    private boolean loadingHistory;
    /**
     * User id of the chosen account, appended to the history request URL; loadHistory does nothing
     * while it is empty.
     */
    private String selectedUser;

    /**
     * Keeps the attached context for the adapters, the record store and toasts used later in the
     * fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context2 = context;
    }

    /**
     * Looks up the history screen's views through the superclass's findView after the superclass
     * binds its own.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        contentGroup = (Group) findView(ViewIds.content_group);
        emptyIcon = (ImageView) findView(ViewIds.empty_icon);
        emptyText = (TextView) findView(ViewIds.empty_text);
        linkText = (TextView) findView(ViewIds.link_text);
        accountList = (RecyclerView) findView(ViewIds.account_list);
        historyList = (InHistoryItemRecyclerView) findView(ViewIds.history_list);
        emptyGroup = (Group) findView(ViewIds.empty_group);
        spacer = findView(ViewIds.spacer);
        progressBar2 = (ProgressBar) findView(ViewIds.progress_bar);
    }

    /**
     * Builds the history UI on top of the base URL-input screen: shows the history root,
     * underlines the sign-in hint, wires both adapters and finally picks the signed-in or
     * signed-out layout.
     */
    @Override
    protected void loadSavedUrl() {
        super.loadSavedUrl();

        findView(ViewIds.history_root).setVisibility(View.VISIBLE);
        findView(ViewIds.sign_in_button).setOnClickListener(this);

        TextView loginHint = (TextView) findView(ViewIds.login_hint_text);
        loginHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginHint.getPaint().setAntiAlias(true);
        loginHint.setOnClickListener(this);

        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.getPaint().setAntiAlias(true);

        accountAdapter = new GalleryAdapter(context2);
        accountAdapter.setOnItemClickListener(index -> selectAccount(index));

        LinearLayoutManager accountLayout = new LinearLayoutManager(context2,
                LinearLayoutManager.HORIZONTAL, false);
        accountList.setLayoutManager(accountLayout);

        accountList.addItemDecoration(new ItemSpacingDecoration(DisplayUtil.dpToPx(20.0F)));
        accountList.setAdapter(accountAdapter);

        // Two columns; the item height keeps a fixed aspect ratio to the column width.
        int availableWidth = DisplayUtil.getScreenWidth(context2) - DisplayUtil.dpToPx(50.0F);
        // For example, with a 1080 px screen and 50 dp equal to 150 px, availableWidth is 930,
        // itemWidth 465 and itemHeight (int) 539.99 = 539.
        int itemWidth = availableWidth / 2;
        int itemHeight = (int) (itemWidth * 1.16129);

        historyAdapter = new HistoryAdapter(getActivity(), historyItems, itemHeight, HistoryAdapter.LayoutType.CARD, null);
        historyAdapter.setOnItemClickListener(this);

        // With no item animator, notifyItemChanged from refreshItem or an ItemChangedEvent redraws
        // the card in place instead of running the default change animation.
        historyList.setItemAnimator(null);
        historyList.setAdapter(historyAdapter);

        // The count check keeps a repeated setup from stacking a second spacing decoration on the
        // grid.
        if (historyList.getItemDecorationCount() == 0) {
            historyList.addItemDecoration(new GridSpacingDecoration(
                    0,
                    getResources().getDimensionPixelSize(Dimens.grid_spacing),
                    0,
                    getResources().getDimensionPixelSize(Dimens.grid_edge_spacing)));
        }

        // Runs last so that loadAccounts, reached through setLoggedIn, finds the adapters and
        // views already set up.
        setLoggedIn(LoginHelper.isLoggedIn());
    }

    /**
     * Switches between the two layouts; signing in triggers loadAccounts, which returns at once if
     * accounts are already loaded or a load is running.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            findView(ViewIds.logged_out_layout).setVisibility(View.GONE);
            findView(ViewIds.logged_in_layout).setVisibility(View.VISIBLE);
            loadAccounts();
        } else {
            findView(ViewIds.logged_out_layout).setVisibility(View.VISIBLE);
            findView(ViewIds.logged_in_layout).setVisibility(View.GONE);
            // Clearing accounts here lets the next sign-in fetch them again, since loadAccounts
            // skips when the list is non-empty; selectedIndex returns to -1 so any account can be
            // picked again.
            if (accounts != null && accounts.size() > 0) {
                accounts.clear();
                pendingItems.clear();
                historyItems.clear();
                selectedIndex = -1;
                if (historyAdapter != null) historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Skips the message when the fragment has no activity or its activity is finishing.
     */
    protected void showToast(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            MessageHelper.showMessage(message);
        }
    }

    /**
     * The flag is set on the calling thread before the worker starts, so a second call in between
     * returns early rather than starting another request.
     */
    private void loadAccounts() {
        if (loadingAccounts || !accounts.isEmpty()) return;
        loadingAccounts = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    fetchAccounts(getActivity());
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It builds a request with optional headers for the stored email,
     * address and phone (each added only when non-empty) plus a user agent and a fixed header, and
     * executes it synchronously. It then parses the account array from the JSON body and posts the
     * result to the UI thread. Every outcome, including exceptions, is reported back through
     * runOnUiThread.
     */
    private void fetchAccounts(Activity activity) {
        try {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .url(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getEmail())) {
                builder = builder.header(CipherStrings.decrypt("", ""), AppSettings.getInstance(activity).getEmail());
            }
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getAddress())) {
                builder = builder.header(CipherStrings.decrypt("", ""), AppSettings.getInstance(activity).getAddress());
            }
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getPhone())) {
                builder = builder.header(CipherStrings.decrypt("", ""), AppSettings.getInstance(activity).getPhone());
            }
            HttpRequest request = builder
                    .header(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(activity))
                    .header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                    .build();

            // A blocking call, which is why this method must stay off the UI thread.
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyState(true);
                    }
                });
                return;
            }

            // If the URL the response reports for its request contains a marker string, the
            // session is treated as needing a new login instead of parsing the body.
            String requestUrl = response.request().url().toString();
            if (requestUrl.contains(CipherStrings.decrypt("", ""))) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginRequired();
                    }
                });
                return;
            }

            String json = response.body().string();
            JSONArray items = new JSONObject(json).getJSONArray(CipherStrings.decrypt("", ""));

            // Each entry's nested object supplies three optString fields for a GalleryItem; a
            // missing field becomes an empty string rather than an error.
            accounts.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i)
                        .getJSONObject(CipherStrings.decrypt("", ""));
                accounts.add(new GalleryItem(
                        item.optString(CipherStrings.decrypt("", "")),
                        item.optString(CipherStrings.decrypt("", "")),
                        item.optString(CipherStrings.decrypt("", ""))));
            }

            // The strip and the empty state are updated on the UI thread only after the whole list
            // is built.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAccountList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Timeouts, unknown hosts and refused connections show the network-error
                    // screen with a retry action; any other failure, such as malformed JSON, shows
                    // the empty state without retry.
                    if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof ConnectException) {
                        showNetworkError();
                    } else {
                        showEmptyState(false);
                    }
                }
            });
        } finally {
            // Runs on every path, including both early returns, so a failed load never blocks
            // later retries.
            loadingAccounts = false;
        }
    }

    /**
     * Starts the progress animation before the worker thread; fetchHistory's finally block posts
     * setLoading(false) to stop it.
     */
    private void loadHistory() {
        if (loadingHistory || TextUtils.isEmpty(selectedUser)) return;
        loadingHistory = true;
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    fetchHistory(getActivity());
                }
            }
        }).start();
    }

    /**
     * Fetches the history of selectedUser on the worker thread. Only the first element of the
     * response array is used: its optional owner object gives a picture and a display name shared
     * by all records, and its child array yields one ResourceRecord per entry. Records already in
     * RecordStore keep their stored url and timestamp. Results go to pendingItems and are shown by
     * refreshHistory on the UI thread.
     */
    private void fetchHistory(Activity activity) {
        if (TextUtils.isEmpty(selectedUser)) return;
        try {
            // Cleared first so that an empty response, or one with no children, shows the
            // empty-history state instead of the previous account's items.
            pendingItems.clear();

            HttpRequest.HttpRequestBuilder historyBuilder = new HttpRequest.HttpRequestBuilder()
                    .url(CipherStrings.decrypt("", "") + selectedUser);
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getEmail())) {
                historyBuilder = historyBuilder.header(CipherStrings.decrypt("", ""), AppSettings.getInstance(activity).getEmail());
            }
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getAddress())) {
                historyBuilder = historyBuilder.header(CipherStrings.decrypt("", ""), AppSettings.getInstance(activity).getAddress());
            }
            if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getPhone())) {
                historyBuilder = historyBuilder.header(CipherStrings.decrypt("", ""), AppSettings.getInstance(activity).getPhone());
            }
            HttpRequest request = historyBuilder
                    .header(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(activity))
                    .header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                    .build();

            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyState(true);
                    }
                });
                return;
            }

            String requestUrl = response.request().url().toString();
            if (requestUrl.contains(CipherStrings.decrypt("", ""))) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginRequired();
                    }
                });
                return;
            }

            String json = response.body().string();
            JSONArray items = new JSONObject(json).getJSONArray(CipherStrings.decrypt("", ""));
            // An empty array still goes through refreshHistory, which finds pendingItems empty and
            // shows the empty-history state.
            if (items.length() == 0) {
                activity.runOnUiThread(() -> refreshHistory());
                return;
            }
            JSONObject first = items.getJSONObject(0);

            String profilePic = "";
            String displayName = "";
            // Without an owner object, title, cover and thumbnail stay empty strings for every
            // record.
            JSONObject owner = first.optJSONObject(CipherStrings.decrypt("", ""));
            if (owner != null) {
                profilePic = owner.getString(CipherStrings.decrypt("", ""));
                displayName = owner.getString(CipherStrings.decrypt("", ""));
            }

            // Unlike the owner, this array is required: getJSONArray throws when it is absent,
            // which lands in the catch block and shows the empty state.
            JSONArray children = first.getJSONArray(CipherStrings.decrypt("", ""));
            if (children.length() > 0) {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject child = children.optJSONObject(i);
                    ResourceRecord record = new ResourceRecord();
                    record.setAuthor(child.getString(CipherStrings.decrypt("", "")));
                    record.setFileName(ResponseParser.extractFirstValue(child));
                    record.setTitle(displayName);
                    record.setCoverUrl(displayName);
                    record.setThumbnail(profilePic);

                    // Only a type value of 2 takes this branch; it sets error code 1 and fills
                    // duration and an alternative value as the description. Every other value gets
                    // code 0 and neither field.
                    boolean isVideo = child.optInt(CipherStrings.decrypt("", "")) == 2;
                    if (isVideo) {
                        record.setErrorCode(1);
                        // Seconds are turned into milliseconds, so 12.5 becomes 12500; a missing
                        // value gives NaN from optDouble, and casting NaN to long gives 0.
                        double duration = child.optDouble(CipherStrings.decrypt("", ""));
                        record.setDuration((long) (duration * 1000.0));
                        record.setDescription(ResponseParser.extractAltValue(child));
                    } else {
                        record.setErrorCode(0);
                    }

                    // Looks up any stored record for this author, using a where-clause built by
                    // wrapping the author between two fixed strings.
                    List<ResourceRecord> existing = RecordStore.getInstance().queryWhere(
                            context2,
                            CipherStrings.decrypt("", "") + record.getAuthor() + CipherStrings.decrypt("", ""));
                    // A stored match keeps its earlier url and timestamp, so an item the user
                    // already handled keeps its existing file location.
                    if (existing != null && existing.size() > 0 && existing.get(0) != null) {
                        record.setUrl(existing.get(0).getUrl());
                        record.setTimestamp(existing.get(0).getTimestamp());
                    } else {
                        // New records get a generated file name from the cover value, with the
                        // video flag taken from error code 1.
                        record.setUrl(ShareHelper.generateFileName(context2, record.getCoverUrl(), record.getErrorCode() == 1));
                    }
                    pendingItems.add(record);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshHistory();
                    }
                });
            } else {
                activity.runOnUiThread(() -> refreshHistory());
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof ConnectException) {
                        showNetworkError();
                    } else {
                        showEmptyState(false);
                    }
                }
            });
        } finally {
            // Also posts setLoading(false) on every path, so the progress timer is cancelled after
            // both success and failure.
            loadingHistory = false;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                    }
                });
            }
        }
    }

    /**
     * Shows the strip when accounts exist, otherwise the empty-accounts message with a tap action
     * that retries loadAccounts.
     */
    private void refreshAccountList() {
        if (accountAdapter != null) accountAdapter.setItems(accounts);
        if (accounts.isEmpty()) {
            contentGroup.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(DrawableIds.ic_empty_state);
            emptyText.setText(getStringById(ResourceIds.empty_accounts));
            findView(ViewIds.empty_action).setOnClickListener(v -> onAccountsRetryClick(v));
        } else {
            contentGroup.setVisibility(View.VISIBLE);
            emptyGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Copies pendingItems into the displayed list, then reverses it, so a response ordered A, B, C
     * is shown as C, B, A. A 25 dp spacer appears when there are items; it shrinks to 1 px and is
     * hidden when there are none.
     */
    private void refreshHistory() {
        historyItems.clear();
        historyItems.addAll(pendingItems);
        if (historyItems.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            emptyGroup.setVisibility(View.GONE);
            spacer.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) spacer.getLayoutParams();
            lp.height = DisplayUtil.dpToPx(25.0F);
            spacer.setLayoutParams(lp);
            // Reversal happens after the copy, so pendingItems keeps the response order.
            Collections.reverse(historyItems);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.notifyDataSetChanged();
            emptyGroup.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(DrawableIds.ic_empty_history);
            emptyText.setText(getStringById(ResourceIds.empty_history));
            findView(ViewIds.empty_action).setOnClickListener(v -> onHistoryRetryClick(v));
            spacer.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) spacer.getLayoutParams();
            lp.height = 1;
            spacer.setLayoutParams(lp);
        }
    }

    /**
     * Ignores taps on the already chosen account, on out-of-range positions and while a history
     * load runs. selectedUser must be set before loadHistory reads it.
     */
    private void selectAccount(int index) {
        if (index != selectedIndex && index < accounts.size() && !loadingHistory) {
            accountAdapter.setSelectedPosition(index);
            selectedUser = accounts.get(index).getUserId();
            loadHistory();
            // Recorded only after the load starts, so a repeat tap on this position returns early.
            selectedIndex = index;
        }
    }

    /**
     * Retry target of the network-error screen.
     */
    private void onRetryClick(View v) {
        loadAccounts();
    }

    private void onEmptyActionClick(View v) {
        loadAccounts();
    }

    private void onAccountsRetryClick(View v) {
        loadAccounts();
    }

    private void onHistoryRetryClick(View v) {
        loadHistory();
    }

    /**
     * Shows the empty state without retry, tells the user the login expired, and posts a
     * RefreshEvent; this fragment's own RefreshEvent handler then signs it out.
     */
    private void showLoginRequired() {
        if (!isViewAlive()) return;
        showEmptyState(false);
        showToast(getStringById(ResourceIds.login_expired));
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Builds on showEmptyState(true), then always replaces the icon, text and tap action with the
     * network-error versions and a retry of loadAccounts, even when accounts are not empty.
     */
    private void showNetworkError() {
        if (!isViewAlive()) return;
        showEmptyState(true);
        contentGroup.setVisibility(View.GONE);
        emptyGroup.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(DrawableIds.ic_network_error);
        emptyText.setText(getStringById(ResourceIds.network_error));
        findView(ViewIds.empty_action).setOnClickListener(v -> onRetryClick(v));
    }

    /**
     * Changes the screen only while no accounts are loaded and the view exists; in every case it
     * refreshes the strip adapter with the current list.
     */
    private void showEmptyState(boolean showRetry) {
        if (accounts.isEmpty() && isViewAlive()) {
            contentGroup.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(DrawableIds.ic_empty_state);
            emptyText.setText(getStringById(ResourceIds.empty_accounts));
            if (showRetry) {
                findView(ViewIds.empty_action).setOnClickListener(v -> onEmptyActionClick(v));
            } else {
                // Without a retry, the action view is hidden rather than left without a listener.
                findView(ViewIds.empty_action).setVisibility(View.GONE);
            }
        }
        // Runs even when the empty screen is skipped, so the strip always reflects the current
        // accounts.
        if (accountAdapter != null) accountAdapter.setItems(accounts);
    }

    /**
     * Starting it resets the bar to 0 and creates a new ProgressTimer; stopping it makes the bar
     * invisible and cancels any running timer.
     */
    private void setLoading(boolean show) {
        if (show) {
            progressBar2.setVisibility(View.VISIBLE);
            // A one-element array lets the timer's ticks change the shared counter that the timer
            // object holds.
            final int[] progress = {0};
            progressBar2.setProgress(progress[0]);
            // A total time of Integer.MAX_VALUE milliseconds, about 24.8 days, makes the timer run
            // until cancelled, ticking every 150 ms.
            progressTimer = new ProgressTimer(InsHistoryFragment.this, 2147483647L, 150L, progress);
            progressTimer.start();
        } else {
            progressBar2.setVisibility(View.INVISIBLE);
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        }
    }

    /**
     * Redraws the first history card whose author equals the key; a null or empty key, or no
     * match, changes nothing.
     */
    public void refreshItem(String key) {
        if (historyItems != null && historyItems.size() > 0 && !TextUtils.isEmpty(key)) {
            for (int i = 0; i < historyItems.size(); i++) {
                if (key.equals(historyItems.get(i).getAuthor())) {
                    historyAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Handles this screen's two clickable views after the superclass handles its own. The sign-in
     * button opens login directly and reports an event; the hint text first shows a BackHandler
     * dialog whose action opens login.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.sign_in_button) {
            if (getActivity() != null) {
                openLogin(getActivity());
                EventReporter.reportDirect(getActivity(),
                        CipherStrings.decrypt("", ""),
                        CipherStrings.decrypt("", ""));
            }
        } else if (id == ViewIds.login_hint_text) {
            BackHandler dialog = new BackHandler();
            // The callback checks the activity again because the dialog action may run after the
            // fragment has lost its activity.
            dialog.show(context2, CipherStrings.decrypt("", ""), new BackHandler.Callback() {
                @Override
                public void onAction() {
                    if (getActivity() != null) {
                        openLogin(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Login needs a WebView, so when none is available a failure screen opens instead of the login
     * activity.
     */
    private static void openLogin(Activity activity) {
        if (!WebViewSupport.isWebViewAvailable(activity)) {
            WebViewSupport.openWebViewFailedActivity(activity);
            return;
        }
        // The result goes into the login intent as a boolean extra alongside the fixed string and
        // false extras.
        boolean needsPrivacy = LocaleHelper.matchesAlternateSetting(activity);

        Intent intent = new Intent(activity, LoginInsActivity.class);
        intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        intent.putExtra(CipherStrings.decrypt("", ""), false);
        intent.putExtra(CipherStrings.decrypt("", ""), needsPrivacy);
        intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        activity.startActivity(intent);
    }

    /**
     * Handles a tap on a history card. Records with neither a file name nor a description are
     * ignored. Otherwise the record is stored and either a busy toast is shown, when a download is
     * already running, or a download is started through FileHelper, and a DownloadCommandEvent is
     * posted.
     */
    @Override
    public void onItemClick(int position, StartCallback callback) {
        if (historyItems != null && historyItems.size() > position) {
            ResourceRecord record = historyItems.get(position);
            // The size check also keeps positions past the end of a list that changed between bind
            // and click from throwing.
            if (record == null || (TextUtils.isEmpty(record.getFileName()) && TextUtils.isEmpty(record.getDescription()))) return;
            // Stored before the running check, so the record is saved even when the download is
            // refused as busy.
            RecordStore.getInstance().insert(context2, record);
            // AppState.running is the single-download gate; this branch only records the author
            // and shows a busy toast.
            if (AppState.running) {
                DiagnosticLogger.log(context2, CipherStrings.decrypt("", "") + record.getAuthor());
                AppState.deviceToken = record.getAuthor();
                ToastHelper.showToast(context2, context2.getString(ResourceIds.download_busy), Toast.LENGTH_SHORT);
            } else {
                DiagnosticLogger.log(context2, CipherStrings.decrypt("", "") + record.getAuthor());
                // The callback runs before the gate is set and the task is queued, so the caller
                // can react as soon as the download is accepted.
                if (callback != null) callback.onStart();
                AppState.running = true;
                AppState.lastVersion = record.getAuthor();
                PrefsStore prefs = PrefsStore.getInstance(context2);
                prefs.putString(CipherStrings.decrypt("", ""), record.getAuthor());
                ResourceGroup downloadInfo = FileHelper.toDownloadInfo(record);
                FileHelper.queueDownloadTask(context2, downloadInfo);
                EventBus.getDefault().post(new DownloadCommandEvent(downloadInfo, 1, record.getFileName()));
            }
        }
    }

    /**
     * Delivered on the main thread, so it can safely change layouts; it shows the signed-out
     * layout, clears the lists and then logs out through LoginHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        setLoggedIn(false);
        LoginHelper.logout(context2);
    }

    /**
     * Redraws the first history card whose author equals the event id; null events, empty ids or
     * an empty list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemChangedEvent event) {
        if (historyItems == null || historyItems.size() <= 0 || event == null) return;
        if (TextUtils.isEmpty(event.getId())) return;
        for (int i = 0; i < historyItems.size(); i++) {
            if (event.getId().equals(historyItems.get(i).getAuthor())) {
                historyAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    // Advances the progress bar in steps of 10, wrapping to 0 past 100, until cancelled.
    class ProgressTimer extends CountDownTimer {
        /**
         * Fragment whose activity and progress bar each tick uses.
         */
        final InsHistoryFragment fragment;
        /**
         * Counter shared with setLoading's array; each tick adds 10 to it.
         */
        final int[] progress;

        ProgressTimer(InsHistoryFragment owner, long millisInFuture, long countDownInterval, int[] progressHolder) {
            super(millisInFuture, countDownInterval);
            fragment = owner;
            progress = progressHolder;
        }

        @Override
        public void onFinish() {
        }

        /**
         * Ticks may arrive on the timer's thread, so the update is posted to the UI thread, and
         * skipped when the fragment has no activity.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ProgressTick(this));
            }
        }

        /**
         * One step of the animation: from 0 the bar shows 10, 20 and so on up to 100; the next
         * step gives 110, which wraps to 0, so a full cycle takes 11 ticks, or 1650 ms.
         */
        class ProgressTick implements Runnable {
            final ProgressTimer timer;

            ProgressTick(ProgressTimer owner) {
                timer = owner;
            }

            @Override
            public void run() {
                timer.progress[0] = timer.progress[0] + 10;
                if (timer.progress[0] > 100) timer.progress[0] = 0;
                fragment.progressBar2.setProgress(timer.progress[0]);
            }
        }
    }

    /**
     * Given to the history adapter's click path; onItemClick calls it only when a download
     * actually starts.
     */
    public interface StartCallback {
        void onStart();
    }

}
