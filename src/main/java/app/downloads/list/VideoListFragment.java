/*
 * Shows a paged list of download records from RecordStore, eight per page, and loads the next page
 * when the user scrolls to the end. A selection mode lets the user pin records and then rename or
 * delete them; that work runs on TaskExecutor and reports back through uiHandler, which dismisses
 * the loading dialog and pulls a page again. EventBus subscriptions keep the list in step with
 * records added, updated, removed or progressing elsewhere, matching records by getSize(). When
 * the user leaves without going through the security or unlock paths, onStop arms lockPending, and
 * onResume then swaps in a PasscodeFragment if a signature is stored. Records with level 1000 are
 * skipped by select-all, the selected count and deletion.
 */
package app.downloads.list;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.MenuRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.settings.TaskExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.download.ui2.DownloadListFragment;
import app.screen.BaseDialogActivity;
import app.screen.FragmentHostActivity;

import events.RecordAddedEvent;
import events.RecordUpdatedEvent;
import app.events.RecordRemovedEvent;
import messages.RecordStateEvent;
import events.SelectionChangedEvent;

import app.list.RecordAdapter;

import app.records.RecordStore;

import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.util2.LoadingDialog;
import app.util2.StorageInfo;
import app.util2.UrlUtils;

import app.diagnostics.UsageTracker;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.activity.SecurityAddActivity;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class VideoListFragment extends DownloadListFragment implements View.OnClickListener {
    private TextView warningText;
    private View warningView;
    /**
     * Backing list handed to RecordAdapter in onCreateView. onCreate replaces it before the
     * adapter exists, and afterwards it is only changed in place so the adapter keeps seeing the
     * same list.
     */
    private ArrayList<Record> records = new ArrayList<>();
    /**
     * Values compared against the inherited mode field; onPrepareOptionsMenu shows one menu group
     * per mode.
     */
    public final int modeNormal = 0;
    public final int modeSelecting = 1;
    /**
     * Message codes for uiHandler. renameSelected sends the literal 2, which is msgMoveDone.
     */
    private final int msgDeleteDone = 1;
    private final int msgMoveDone = 2;
    /**
     * Counts successful renames done with showTip false. It is reset before each rename batch and
     * read by uiHandler for the batch snackbar.
     */
    private int movedCount = 0;
    /**
     * Rename candidates, rebuilt on each rename request from pinned level-2 records whose file
     * exists on disk.
     */
    private ArrayList<Record> selectedRecords = new ArrayList<>();
    private LinearLayout bottomBar;
    private RecordAdapter adapter;
    private View emptyView;
    private Menu optionsMenu;
    private AlertDialog dialog;

    /**
     * Set when the user leaves through the security or unlock paths, so onStop does not arm the
     * lock. onResume's normal path clears it.
     */
    private boolean navigating;
    private View securityButton;
    private View unlockButton;
    /**
     * Armed in onStop. While it is true and a signature is stored, onResume replaces this screen
     * with a passcode fragment.
     */
    private boolean lockPending;
    private FragmentHostActivity host;
    /**
     * Starts at 1, the portrait value of Configuration.orientation, so only a real change rebuilds
     * the menu.
     */
    private int lastOrientation = 1;
    private final int PAGE_SIZE = 8;
    /**
     * Zero-based page index passed to listRecordsByOffset. Scrolling advances it, rewindPage steps
     * it back and onDestroy resets it.
     */
    private int page;
    /**
     * Written by onScroll and read when scrolling stops, to decide whether to fetch another page.
     */
    private boolean atListEnd = false;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment. Background rename and delete tasks post here so the dialog and list
     * updates run on that thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rename batch finished. The snackbar shows the field movedCount, which counts
                // successful renames, not the task's loop counter.
                case msgMoveDone:
                    LoadingDialog.dismissDialogSafely(getContext());
                    // If the fragment has detached meanwhile, the dialog is still dismissed but
                    // the snackbar and reload are skipped.
                    if (getActivity() == null)
                        break;
                    String s = getActivity().getString(ResourceIds.renamedCountMessage, movedCount);
                    s += " ";
                    s += getActivity().getString(ResourceIds.renamedSuffixMessage);
                    UrlUtils.showSnackbarText(getActivity(), s);
                    if ((adapter != null)) {
                        // Re-fetches the page chosen by rewindPage so rows shifted by the renames
                        // come back in.
                        loadNextPage();
                    }
                    break;
                case msgDeleteDone:
                    LoadingDialog.dismissDialogSafely(getContext());
                    if (adapter != null) {
                        loadNextPage();
                    }
                    break;
            }
        }
    };

    /**
     * Stores the level in the arguments bundle so it survives fragment re-creation.
     */
    public static VideoListFragment newInstance(int level) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(CipherStrings.decrypt("", ""), level);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Steps page back by the number of whole pages removed, then by one more, clamping at zero
     * each time, so the next loadNextPage re-reads the page where items shifted. For example, page
     * 3 with 10 removed gives 3-1=2, then 1; page 3 with 5 removed gives 3-0=3, then 2; page 0
     * with 1 removed stays 0.
     */
    private void rewindPage(int removedSize) {
        page -= removedSize / PAGE_SIZE;
        if (page < 0)
            page = 0;
        page -= 1;
        if (page < 0)
            page = 0;
    }

    /**
     * Fetches the current page, drops rows already shown (matched by getSize), then appends the
     * rest. It is synchronized because both the scroll listener and uiHandler call it. It needs
     * adapter and emptyView, so onCreateView must have run.
     */
    private synchronized void loadNextPage() {
        RecordStore dao = RecordStore.getInstance();
        ArrayList<Record> newRecords = dao.listRecordsByOffset(getActivity(), PAGE_SIZE, page);
        for (Record newRecord : records) {
            for (Record record : newRecords) {
                if (newRecord.getSize() == record.getSize()) {
                    newRecords.remove(record);
                    break;
                }
            }
        }
        // If the page held only rows already shown, or lay past the end, the list and the empty
        // view are left untouched.
        if (newRecords.isEmpty())
            return;

        records.addAll(newRecords);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Runs on a TaskExecutor thread. It counts each record whose level is not 1000 and asks the
     * host to remove it. deletedCount is a one-element array so the lambda and this method share a
     * mutable counter.
     */
    private void deleteRecords(ArrayList<Record> list, int[] deletedCount) {
        try {
            for (Record record : list) {
                if (record.getLevel() != 1000) {
                    ++deletedCount[0];
                    if (this.host != null)
                        this.host.removeRecord(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after an exception, so the page is rewound by the
            // partial count and the loading dialog still gets dismissed.
            if (this.uiHandler != null) {
                this.rewindPage(deletedCount[0]);
                this.uiHandler.sendEmptyMessage(msgDeleteDone);
            }
        }

    }

    public void setBottomBarVisible(boolean visible) {
        if (bottomBar != null)
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * False hides the warning. True shows it only when StorageInfo returns non-empty text;
     * otherwise the visibility is left as it was. Requires warningView from onCreateView.
     */
    private void showWarning(boolean show) {
        if (!show) {
            warningView.setVisibility(View.GONE);
            return;
        }
        // check internal storage condition
        String perc = StorageInfo.getInternalStorageInfo(getContext());

        if (!TextUtils.isEmpty(perc) && show) {
            warningView.setVisibility(View.VISIBLE);
            warningText.setText(perc);
        }
    }

    private void updateEmptyView() {
        if (records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Invalidating the options menu makes onPrepareOptionsMenu swap in the selecting group.
     * updateActionBar needs optionsMenu, so the menu must already exist.
     */
    public void enterSelectionMode() {
        mode = modeSelecting;
        showWarning(true);
        updateActionBar(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * The new name is the file name followed by the title, for example "clip" plus "x" gives
     * "clipx". With no title it returns without renaming. On a conflict, either an existing file
     * or a stored record with that name, the current time in milliseconds goes between the two
     * parts.
     */
    public void renameRecord(Record record, boolean showTip) {
        if (!isActive())
            return;

        String newName = "";
        if (!TextUtils.isEmpty(record.getTitle())) {
            newName += record.getFileName();
            newName += record.getTitle();
        }
        if (TextUtils.isEmpty(newName))
            return;

        File renameOld = new File(record.getDirectory(), record.getFileName());
        File renameNew = new File(record.getDirectory(), newName);

        // avoid name conflict
        if (renameNew.exists() || RecordStore.getInstance().hasRecord(getActivity(), renameNew.getName())) {
            newName = record.getFileName() + System.currentTimeMillis() + record.getTitle();
            renameNew = new File(record.getDirectory(), newName);
        }

        // On success the record is unpinned, renamed, has its title cleared and is saved. The
        // posted RecordUpdatedEvent reaches this fragment's own subscriber, which removes the
        // record from the list.
        if (renameOld.renameTo(renameNew)) {
            record.setPinned(false);
            record.setFileName(newName);
            record.setTitle(null);
            RecordStore.getInstance().updateRecordDetails(getActivity(), record);
            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordUpdatedEvent(record));
            // broadcast new file
            if (AppConfig.getInstance(getActivity()).isAutoPlay())
                GeneralUtils.sendMediaScanBroadcast(getActivity(), renameNew.getAbsolutePath());
            // A single rename shows its snackbar at once. A batch rename only counts here and
            // leaves the message to uiHandler.
            if (showTip) {
                String hint = getActivity().getString(ResourceIds.renamedCountMessage, 1);
                hint += " ";
                hint += getActivity().getString(ResourceIds.renamedSuffixMessage);
                UrlUtils.showSnackbarText(getActivity(), hint);
            } else {
                movedCount++;
            }
        } else {
            UrlUtils.showSnackbarText(getActivity(), getActivity().getString(ResourceIds.renameFailedMessage));
        }
    }

    @Override
    public void updateToolbar(boolean selecting) {
        updateActionBar(selecting);
    }

    /**
     * In selecting mode the title shows how many records other than level 1000 are pinned,
     * uppercased when the host allows swipe-back. It needs optionsMenu, securityButton and
     * unlockButton to be set. In normal mode the unlock button is only made visible here; hiding
     * it when a signature exists is left to onCreateView.
     */
    public void updateActionBar(boolean selecting) {
        AppCompatActivity toolbarCompat = (AppCompatActivity) getActivity();
        ActionBar actionBar = toolbarCompat.getSupportActionBar();
        if (actionBar == null)
            return;

        if (selecting) {
            int pinned = 0;
            boolean pinAll = true;
            for (Record record : records) {
                if (record.getLevel() == 1000)
                    continue;
                if (record.isPinned()) {
                    ++pinned;
                } else {
                    pinAll = false;
                }
            }

            // update action bar title
            if (host != null && host.allowsSwipeBack())
                actionBar.setTitle(getString(ResourceIds.selectedCountTitle, "" + pinned).toUpperCase());
            else
                actionBar.setTitle(getString(ResourceIds.selectedCountTitle, "" + pinned));

            // update select all btn
            if (pinAll && pinned > 0) {
                optionsMenu.findItem(ViewIds.menuSelectAll).setIcon(DrawableIds.selectAllIcon);
            } else {
                optionsMenu.findItem(ViewIds.menuSelectAll).setIcon(DrawableIds.selectAllIcon);
            }
            // hide security and unlock buttons
            securityButton.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
        } else {
            actionBar.setTitle(getString(ResourceIds.listTitle));
            // show security button
            securityButton.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getSignature()))
                unlockButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a FragmentHostActivity, or this cast throws
        // ClassCastException.
        host = (FragmentHostActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Both buttons set navigating first so the onStop that follows does not arm the passcode
        // lock.
        if (view.getId() == ViewIds.securityButton) {
            navigating = true;
            Intent intent = new Intent(host, SecurityAddActivity.class);
            startActivity(intent);
        } else if (view.getId() == ViewIds.unlockButton) {
            navigating = true;
            FragmentHostActivity.replaceFragment(host.getSupportFragmentManager(), PasscodeFragment.newInstance(2), true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu is rebuilt only when the orientation actually changes, not on other
        // configuration changes.
        if (getActivity() != null && newConfig != null && lastOrientation != newConfig.orientation) {
            getActivity().invalidateOptionsMenu();
            lastOrientation = newConfig.orientation;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Paired with unregister in onDestroy. Subscriber methods below run on the main thread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (host != null)
            host.refresh();
        RecordStore recordDao = RecordStore.getInstance();
        // The first page is loaded synchronously here, before onCreateView wraps records in the
        // adapter. host is already set because onAttach runs before onCreate.
        records = recordDao.listRecordsByOffset(host, PAGE_SIZE, page);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuRes.videoListMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Kept for updateActionBar, which changes the select-all icon.
        optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.videoListFragment, null);
        warningText = view.findViewById(ViewIds.warningText);
        warningView = view.findViewById(ViewIds.warningView);

        ListView listView = view.findViewById(ViewIds.recordList);
        emptyView = view.findViewById(ViewIds.emptyView);

        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
        updateEmptyView();

        // onScroll records whether the last visible row is the last row. For example, first 10
        // plus 6 visible equals a total of 16, so the list is at the end. When scrolling then goes
        // idle, the next page is requested.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (atListEnd && scrollState == SCROLL_STATE_IDLE) {
                    ++page;
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int vc, int tc) {
                atListEnd = first + vc == tc;
            }
        });

        securityButton = view.findViewById(ViewIds.securityButton);
        securityButton.setOnClickListener(this);
        unlockButton = view.findViewById(ViewIds.unlockButton);
        // The unlock button gets a click listener only when no signature is stored; otherwise it
        // stays hidden.
        if (TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getSignature())) {
            unlockButton.setVisibility(View.VISIBLE);
            unlockButton.setOnClickListener(this);
        } else {
            unlockButton.setVisibility(View.GONE);
        }

        bottomBar = view.findViewById(ViewIds.bottomContainer);
        // The bottom bar is handed to the host here and again on SelectionChangedEvent of type 11.
        host.attachContainer(bottomBar);

        ActionBar actionBar = host.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ResourceIds.listTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        UsageTracker.reportValue(host, CipherStrings.decrypt("", ""));
        // One report is sent only when SplashActivity flags a first launch; the other is sent
        // every time.
        if (SplashActivity.firstLaunch)
            EventReporter.reportDirect(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        EventReporter.reportDirect(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Resets paging so a later onCreate starts again from the first page.
        page = 0;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectionChangedEvent event) {
        // Re-attaches the bottom bar only for events of type 11, and only when a host is attached.
        if (!(host == null || event.type != 11))
            host.attachContainer(bottomBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive() || getActivity() == null)
            return false;
        // Home acts as back in normal mode but only leaves selection mode while selecting.
        if (item.getItemId() == android.R.id.home) {
            if (mode == modeNormal)
                getActivity().onBackPressed();
            else
                exitSelectionMode();
        } else if (item.getItemId() == ViewIds.menuSelect) {
            enterSelectionMode();
        } else if (item.getItemId() == ViewIds.menuRename) {
            // rename
            if (selectedRecords == null)
                selectedRecords = new ArrayList<>();
            movedCount = 0;
            selectedRecords.clear();

            // Only pinned level-2 records whose file still exists on disk become rename
            // candidates.
            for (Record record : records) {
                if (record.isPinned() && record.getLevel() == 2) {
                    File f = new File(record.getFilePath(getActivity()));
                    if (f.exists())
                        selectedRecords.add(record);
                }
            }

            if (!selectedRecords.isEmpty()) {
                int size = selectedRecords.size();
                String title = getString((size > 1) ? ResourceIds.renameConfirmTitlePlural : ResourceIds.renameConfirmTitleSingle, size);
                String content = getString(ResourceIds.renameConfirmContent);
                dialog = host.showConfirmDialog(title, content, host.getString(ResourceIds.renameAction), host.getString(ResourceIds.cancel), new BaseDialogActivity.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Leaves selection mode on the UI thread at once while the renames run in
                        // the background. This local movedCount array shadows the field: it counts
                        // loop iterations for rewindPage, while the field counts successful
                        // renames.
                        String title = getString(ResourceIds.renameAction).toLowerCase() + CipherStrings.decrypt("", "");
                        LoadingDialog.showOrUpdateDialog(getContext(), title, false);
                        int[] movedCount = new int[]{0};
                        TaskExecutor.getInstance().execute(() -> renameSelected(movedCount));
                        mode = modeNormal;
                        showWarning(false);
                        updateActionBar(false);
                        adapter.notifyDataSetChanged();
                        host.supportInvalidateOptionsMenu();
                    }

                    // Runs on a TaskExecutor thread. The finally block always rewinds and posts
                    // msgDeleteDone's sibling code 2, so the loading dialog is dismissed even
                    // after an exception.
                    private void renameSelected(int[] movedCount) {
                        try {
                            for (Record record : selectedRecords) {
                                renameRecord(record, false);
                                ++movedCount[0];
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (uiHandler != null) {
                                rewindPage(movedCount[0]);
                                uiHandler.sendEmptyMessage(2);
                            }

                        }

                    }
                });
            } else {
                // With nothing eligible, the request just leaves selection mode, without a dialog.
                mode = modeNormal;
                showWarning(false);
                updateActionBar(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            }
        } else if (item.getItemId() == ViewIds.menuSelectAll) {
            // select all
            int count = 0;
            int selectedCount = 0;
            for (Record record : records) {
                if (record.getLevel() == 1000)
                    continue;
                ++count;
                if (record.isPinned())
                    ++selectedCount;
            }
            if (count == selectedCount) {
                for (Record record : records) {
                    if (record.getLevel() == 1000)
                        continue;
                    record.setPinned(false);
                }
            } else {
                for (Record record : records) {
                    if (record.getLevel() == 1000)
                        continue;
                    record.setPinned(true);
                }
            }
            updateActionBar(true);
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == ViewIds.menuDelete) {
            // delete
            mode = modeNormal;
            // Leaves selection mode by hand instead of calling exitSelectionMode, because that
            // would unpin every record before the delete list below is built from the pins.
            showWarning(false);
            updateActionBar(false);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();

            final ArrayList<Record> list = new ArrayList<>();
            for (Record record : records) {
                if (!record.isPinned() || record.getLevel() == 1000)
                    continue;
                list.add(record);
            }
            // Nothing pinned means no loading dialog and no background task.
            if (!list.isEmpty()) {
                String msg = getString(ResourceIds.deleteAction).toLowerCase() + CipherStrings.decrypt("", "");
                LoadingDialog.showOrUpdateDialog(getContext(), msg, false);
                int[] deletedCount = new int[]{0};
                TaskExecutor.getInstance().execute(() -> deleteRecords(list, deletedCount));
            }
        } else if (item.getItemId() == ViewIds.menuSecurity) {
            // Sets navigating before leaving so onStop does not arm the lock.
            navigating = true;
            FragmentHostActivity.replaceFragment(getActivity().getSupportFragmentManager(), PasscodeFragment.newInstance(1), true);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the adapter and closes any open rename confirmation. An exception from dismiss
        // is only printed.
        if (adapter != null)
            adapter.release();

        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Skips menu preparation when the fragment is no longer added to its activity.
        if (!isAdded())
            return;

        if (mode == modeNormal) {
            // set visibilities
            menu.setGroupVisible(ViewIds.groupNormal, true);
            menu.setGroupVisible(ViewIds.groupSelecting, false);

            // hide the security item while no signature is stored
            if (TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getSignature())) {
                MenuItem securityItem = menu.findItem(ViewIds.menuSecurity);
                if (securityItem != null)
                    securityItem.setVisible(false);
            }
        } else {
            // set visibilities
            menu.setGroupVisible(ViewIds.groupNormal, false);
            menu.setGroupVisible(ViewIds.groupSelecting, true);

            // change icon colors
            MenuItem selectAllItem = menu.findItem(ViewIds.menuSelectAll);
            if (selectAllItem != null) {
                Drawable selectAllIcon = selectAllItem.getIcon();
                if (selectAllIcon != null) {
                    // mutate gives this item its own drawable state, so the tint does not spread
                    // to other users of the same icon resource.
                    selectAllIcon.mutate();
                    selectAllIcon.setColorFilter(getActivity().getResources().getColor(ColorIds.menuIconTint), PorterDuff.Mode.SRC_ATOP);
                }
            }
            MenuItem deleteItem = menu.findItem(ViewIds.menuDelete);
            if (deleteItem != null) {
                Drawable deleteIcon = deleteItem.getIcon();
                if (deleteIcon != null) {
                    deleteIcon.mutate();
                    deleteIcon.setColorFilter(getActivity().getResources().getColor(ColorIds.menuIconTint), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no pending lock, no activity or no stored signature, it only clears navigating and
        // asks the host to reload.
        if (!lockPending
                || getActivity() == null
                || TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getSignature())) {
            navigating = false;
            if (host != null)
                host.reload();
            return;
        }

        // Otherwise it pops the top back-stack entry and puts a passcode fragment in place,
        // passing false to replaceFragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();
        FragmentHostActivity.replaceFragment(fragmentManager, PasscodeFragment.newInstance(0), false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop not caused by the security or unlock paths arms the lock for the next onResume.
        if (!navigating)
            lockPending = true;
    }

    /**
     * Unlike select-all, this unpins every record, including level 1000 ones.
     */
    public void exitSelectionMode() {
        mode = modeNormal;
        for (Record record : records) {
            record.setPinned(false);
        }
        showWarning(false);
        updateActionBar(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    public void reload() {
        // Steps back one page before reloading. For example, page 2 becomes 1 and page 0 stays 0,
        // so rows that shifted up get re-fetched.
        rewindPage(1);
        loadNextPage();
    }

    /**
     * Finds a match by getSize, then removes the given record object from the list and stops after
     * the first match.
     */
    public void removeRecord(Record record) {
        if (getActivity() != null && record != null && records != null && adapter != null) {
            for (int i = 0; i < records.size(); ++i) {
                Record theRecord = records.get(i);
                if (theRecord.getSize() == record.getSize()) {
                    records.remove(record);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    break;
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordRemovedEvent event) {
        // A size of 0 is ignored. It returns right after the first removal, so the for-each never
        // continues over the changed list.
        if (getActivity() == null || event.size == 0 || records == null || adapter == null)
            return;

        for (Record record : records) {
            if (record.getSize() == event.size) {
                records.remove(record);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                return;
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordStateEvent event) {
        if (records == null || adapter == null)
            return;

        for (Record record : records) {
            // The event's recordId is matched against getSize; the first match is made visible and
            // given the new progress.
            if (record.getSize() == event.recordId) {
                record.setVisible(true);
                record.setProgress(event.progress);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordAddedEvent event) {
        if (getActivity() == null || records == null || adapter == null || event == null || event.record == null)
            return;
        // A new record goes to the top unless the list already contains it.
        if (!records.contains(event.record)) {
            records.add(0, event.record);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordUpdatedEvent event) {
        if (getActivity() == null || records == null || adapter == null || event == null || event.record == null)
            return;
        // An updated record, for example one just renamed, is taken out of this list.
        removeRecord(event.record);
    }
}
