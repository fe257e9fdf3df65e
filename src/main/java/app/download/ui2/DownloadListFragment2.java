/*
 * Shows the download records in a list and keeps each row in step with running downloads. On
 * creation it reads the records from RecordStore, binds the download service and registers for
 * EventBus events. The records are matched by their size value against task, add, rename and
 * remove events. A main-thread Handler does four jobs: it dismisses the loading dialog, polls task
 * progress every second, applies delayed progress refreshes and passes record messages to
 * RecordUtils. The popup menu and the toolbar items drive a selection mode in which records of
 * type 1000 are never counted, selected or deleted.
 */
package app.download.ui2;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.CipherStrings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;

import app.list.RecordAdapter2;
import app.settings.TaskExecutor;
import events.RecordAddedEvent;
import app.download.ui.DownloadsTabFragment;
import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;
import app.events.RecordEvent;
import app.events.RecordRemovedEvent;
import app.events.TaskEvent;
import app.util2.LoadingDialog;
import app.util2.NetworkUtils;
import app.util2.RecordUploader;
import app.util2.RecordUtils;
import app.util2.TaskManager;
import app.util2.ToastUtils;
import app.downloader.DownloadManager;
import app.downloader.DownloadTask;
import app.records.RecordStore;

import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.activity.SettingsActivity;
import videoplayer.videodownloader.downloader.old.activity.DownloadActivity;

public class DownloadListFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Replaced in onCreateView by the list from RecordStore, and shared with the adapter, so edits
     * made here show up after notifyDataSetChanged.
     */
    private ArrayList<Record> records = new ArrayList<>();
    private RecordAdapter2 adapter;
    private ListView listView;
    private Context context;
    /**
     * 0 means normal browsing and 1 means selection mode; isSelectionMode tests for 1.
     */
    public int selectionMode = 0;
    /**
     * Set in onCreateView when a scroll target came in the arguments, and cleared after the first
     * layout pass tries to scroll to it.
     */
    private boolean pendingScroll;

    private final int menuPopup = 1;
    private final int menuShare = 2;
    private final int menuSelectAll = 4;
    private Handler handler;
    private AnchorViewProvider anchorProvider;

    public DownloadListFragment2() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Sent by processRecords in its finally block, so the dialog closes even when
                    // a deletion throws.
                    case 1:
                        LoadingDialog.dismissDialog(getContext());
                        break;
                    case 2:
                        // Posts progress for running tasks, then polls again a second later
                        try {
                            // Only tasks with status 3 are posted, and each is posted with true,
                            // so onEventMainThread(TaskEvent) refreshes their rows.
                            for (String key : TaskManager.getInstance().getTasks().keySet()) {
                                DownloadTask task = (DownloadTask) TaskManager.getInstance().getTasks().get(key);
                                if (task != null && task.getStatus() == 3) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new TaskEvent(task, true));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Rescheduling in finally keeps the poll going even after an
                            // exception; onDestroy stops it by removing message 2, and the
                            // hasMessages check in onResume keeps a second loop from starting.
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                        break;
                    case 4:
                        // Queued 200 ms after a status -2 event; progress is read fresh from
                        // DownloadManager at delivery time, not taken from the event.
                        TaskEvent taskEvent = (TaskEvent) message.obj;
                        if (taskEvent != null) {
                            taskEvent.progress = DownloadManager.getInstance().getProgress(taskEvent.taskId);
                            if (adapter != null && listView != null) {
                                adapter.refreshProgress(taskEvent, listView);
                            }
                        }
                        break;
                    case 8:
                        // Record messages are decoded by RecordUtils; each record it reports is
                        // passed on to MediaRecordHelper.onRecordStarted.
                        RecordUtils.handleMessage(context, message, adapter, new RecordUtils.RecordCallback() {
                            @Override
                            public void onRecord(Record record) {
                                MediaRecordHelper.onRecordStarted(context, record);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    /**
     * Passed as the callback to the storage permission request, so the pending action still runs
     * once permission is granted later.
     */
    private void confirmDelete() {
        RecordUtils.dispatchPending(context, records, handler, context.getString(ResourceIds.pendingActionLabel));
    }

    /**
     * The ids 4, 5 and 6 match the items that showPopupMenu adds; every branch returns true, so
     * any click counts as handled.
     */
    private boolean handleActionItem(MenuItem item) {
        switch (item.getItemId()) {
            case 4:
                RecordUploader.syncRecords(context, records);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(context, context.getString(ResourceIds.syncLabel), Toast.LENGTH_LONG);
                return true;
            case 5:
                // Runs the action at once only when checkAndRequestStorage returns true; otherwise
                // confirmDelete is left as the callback.
                if (PermissionHelper.checkAndRequestStorage(getActivity(), () -> confirmDelete())) {
                    RecordUtils.dispatchPending(context, records, handler, context.getString(ResourceIds.pendingActionLabel));
                }
                return true;
            case 6:
                enterSelectionMode();
                return true;
            default:
                return true;
        }
    }

    /**
     * The long argument is read back in onCreateView as the size of the record to scroll to; -1 or
     * a missing value means no scroll.
     */
    public static DownloadListFragment2 newInstance(int i, long j) {
        DownloadListFragment2 downloadListFragment2 = new DownloadListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(CipherStrings.decrypt("", ""), i);
        bundle.putLong(CipherStrings.decrypt("", ""), j);
        downloadListFragment2.setArguments(bundle);
        return downloadListFragment2;
    }

    private void showPopupMenu() {
        // Without an anchor view no popup is shown, because PopupMenu needs a view to attach to.
        if (this.anchorProvider != null && this.anchorProvider.getAnchorView() != null) {
            PopupMenu popupMenu = new PopupMenu(context, this.anchorProvider.getAnchorView());
            popupMenu.getMenu().add(0, 4, 0, context.getString(ResourceIds.syncLabel));
            popupMenu.getMenu().add(0, 5, 0, context.getString(ResourceIds.pendingActionLabel));
            popupMenu.getMenu().add(0, 6, 0, context.getString(ResourceIds.selectLabel));
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    return DownloadListFragment2.this.handleActionItem(menuItem);
                }
            });
            popupMenu.show();
        }
    }

    private void startDownloadScan() {
        MediaRecordHelper.refreshRecordsAsync(context, handler);
    }

    /**
     * Called on every global layout, but pendingScroll makes it act only once. For example, with j
     * = 42 and record sizes [10, 42], it scrolls to position 1; if no size matches, the flag is
     * still cleared.
     */
    private void scrollToRecord(long j) {
        if (pendingScroll) {
            int i = 0;
            while (true) {
                if (i >= records.size()) {
                    break;
                } else if (records.get(i).getSize() == j) {
                    listView.smoothScrollToPosition(i);
                    break;
                } else {
                    i++;
                }
            }
            pendingScroll = false;
        }
    }

    private void syncDownloadStatus() {
        MediaRecordHelper.refreshRecordsAsync(context, handler);
    }

    /**
     * Runs on a TaskExecutor thread started from onMenuItemSelected; records of type 1000 are
     * never deleted.
     */
    private void processRecords(ArrayList<Record> arrayList) {
        try {
            Iterator<Record> it = arrayList.iterator();
            while (it.hasNext()) {
                Record next = it.next();
                if (next.getType() != 1000) {
                    MediaRecordHelper.deleteRecord(context, next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void loadRecords() {
        RecordUtils.dispatchRecent(context, records, handler);
    }

    /**
     * Id 1 opens the popup, 2 deletes the selection, 3 toggles select-all and home leaves
     * selection mode.
     */
    public void onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                showPopupMenu();
                return;
            case 2:
                // Leaving selection mode does not clear the selected flags, so the loop below
                // still finds the records the user marked.
                this.selectionMode = 0;
                updateToolbar(false);
                this.adapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                ArrayList arrayList = new ArrayList();
                for (Record next : this.records) {
                    if (next.isSelected() && next.getType() != 1000) {
                        arrayList.add(next);
                    }
                }
                if (!arrayList.isEmpty()) {
                    LoadingDialog.showOrUpdateDialog(this.context, context.getString(ResourceIds.deleteLabel).toLowerCase() + CipherStrings.decrypt("", ""), false);
                    TaskExecutor.getInstance().execute(() -> processRecords(arrayList));
                    return;
                }
                return;
            case 3:
                // i counts the selected records and i2 counts all the selectable ones. For
                // example, with 3 records not of type 1000 and all 3 selected, everything is
                // deselected; with 2 of 3 selected, all 3 get selected.
                int i = 0;
                int i2 = 0;
                for (Record next2 : this.records) {
                    if (next2.getType() != 1000) {
                        i2++;
                        if (next2.isSelected()) {
                            i++;
                        }
                    }
                }
                if (i2 == i) {
                    for (Record next3 : this.records) {
                        if (next3.getType() != 1000) {
                            next3.setSelected(false);
                        }
                    }
                } else {
                    for (Record next4 : this.records) {
                        if (next4.getType() != 1000) {
                            next4.setSelected(true);
                        }
                    }
                }
                updateToolbar(true);
                this.adapter.notifyDataSetChanged();
                return;
            case android.R.id.home:
                clearSelection();
                return;
            default:
                return;
        }
    }

    /**
     * loadRecords runs on a TaskExecutor thread; RecordUtils.dispatchRecent is given the handler
     * to report back to the main thread.
     */
    public void reloadRecords() {
        TaskExecutor.getInstance().submit(() -> loadRecords());
    }

    public void setAnchorProvider(AnchorViewProvider anchorViewProvider) {
        this.anchorProvider = anchorViewProvider;
    }

    public void enterSelectionMode() {
        this.selectionMode = 1;
        updateToolbar(true);
        this.adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Has an effect only when the host is a DownloadActivity with a toolbar. When z is true, the
     * title shows the count of selected records not of type 1000 and the up arrow is enabled;
     * otherwise the plain title comes back.
     */
    public void updateToolbar(boolean z) {
        DownloadActivity downloadActivity;
        Toolbar toolbar;
        if (getActivity() == null || !(getActivity() instanceof DownloadActivity)) {
            toolbar = null;
            downloadActivity = null;
        } else {
            downloadActivity = (DownloadActivity) getActivity();
            toolbar = downloadActivity.toolbar;
        }
        if (toolbar != null) {
            if (z) {
                int i = 0;
                for (Record next : this.records) {
                    if (next.isSelected() && next.getType() != 1000) {
                        i++;
                    }
                }
                toolbar.setTitle(this.context.getString(ResourceIds.selectedCountFormat, "" + i));
                downloadActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(DrawableIds.selectionNavIcon);
                return;
            }
            downloadActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitle(context.getString(ResourceIds.toolbarTitle));
        }
    }

    public void onAttach(Context context2) {
        super.onAttach(context2);
        // Stored for the menus, strings and helpers, which use this context instead of calling
        // getContext() each time.
        this.context = context2;
    }

    public void onClick(View view) {
        // With a network connection the settings screen opens; otherwise an intent is started
        // instead, and any failure, such as no activity to handle it, is only logged.
        if (view.getId() == ViewIds.actionButton) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                SettingsActivity.launch(getContext());
                return;
            }
            try {
                Intent intent = new Intent(CipherStrings.decrypt("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The service is bound when it is not yet connected, and on SDK 35 and higher it is bound
        // every time; the callback starts a record scan through the handler.
        View inflate = layoutInflater.inflate(LayoutIds.fragmentDownloadList, null);
        if (!DownloadManager.getInstance().isServiceConnected() || Build.VERSION.SDK_INT >= 35) {
            DownloadManager.getInstance().bindService(() -> startDownloadScan());
        }
        this.records = RecordStore.getInstance().getRecords(getActivity());
        long j;
        if (getArguments() != null) {
            // -1 is the default when no argument was given, and pendingScroll stays false for it.
            j = getArguments().getLong(CipherStrings.decrypt("", ""), -1);
        } else {
            j = -1;
        }
        this.pendingScroll = j > -1;
        this.selectionMode = 0;
        this.listView = inflate.findViewById(ViewIds.recordList);
        this.adapter = new RecordAdapter2(this, this.records);
        this.listView.setAdapter(this.adapter);
        // Scrolling waits for layout, because the list has no rows to scroll to before that; j is
        // captured as the size to look for.
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollToRecord(j));
        // Registration here is matched by the unregister in onDestroy, so events keep arriving
        // while the view is detached but the fragment is still alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return inflate;
    }

    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (this.handler != null) {
            // Stops the poll loop and drops any queued dismiss and record messages.
            this.handler.removeMessages(2);
            this.handler.removeMessages(1);
            this.handler.removeMessages(8);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordRemovedEvent recordRemovedEvent) {
        // A size of 0 is ignored. Only the first record with the matching size is removed, and the
        // loop breaks right after the removal, so the iterator is not used again.
        if (getActivity() != null && recordRemovedEvent.size != 0 && this.records != null && this.adapter != null) {
            Iterator<Record> it = this.records.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Record next = it.next();
                if (next.getSize() == recordRemovedEvent.size) {
                    this.records.remove(next);
                    this.adapter.notifyDataSetChanged();
                    break;
                }
            }
            // The check runs even when no record matched, so a list that is already empty also
            // gets its tab removed from a DownloadsTabFragment parent.
            if (this.records.isEmpty() && (getParentFragment() instanceof DownloadsTabFragment)) {
                ((DownloadsTabFragment) getParentFragment()).removeTab(context.getString(ResourceIds.tabTitle));
            }
        }
    }

    public void onResume() {
        super.onResume();
        // A 100 ms delay starts the progress poll; when message 2 is already queued, no second
        // loop is started.
        if (handler != null && !handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, 100);
        }
        if (!DownloadManager.getInstance().isServiceConnected()) {
            DownloadManager.getInstance().bindService(() -> syncDownloadStatus());
        }
    }

    /**
     * Unlike the delete path, this clears the selected flag on every record, including those of
     * type 1000.
     */
    public void clearSelection() {
        this.selectionMode = 0;
        for (Record next : this.records) {
            next.setSelected(false);
        }
        updateToolbar(false);
        this.adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public boolean isSelectionMode() {
        return this.selectionMode == 1;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskEvent taskEvent) {
        // Events with an empty key, or that arrive before the view exists or after the fragment is
        // detached, are dropped.
        if (getActivity() != null && !TextUtils.isEmpty(taskEvent.key) && this.records != null && this.adapter != null && this.listView != null) {
            switch (taskEvent.status) {
                // The task tag is the Record it was started for. The matching row takes its count,
                // and when that count is 2 the row is removed from the list; the file name is
                // copied only when the row has a path.
                case -3:
                    Record record = (Record) taskEvent.task.getTag();
                    Iterator<Record> it = this.records.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Record next = it.next();
                        if (next.getSize() == record.getSize()) {
                            next.setCount(record.getCount());
                            if (next.getCount() == 2) {
                                if (!TextUtils.isEmpty(next.getPath())) {
                                    next.setFileName(record.getFileName());
                                }
                                this.records.remove(next);
                                if (next.needsTargetPath()) {
                                    next.setTargetPath(taskEvent.task.getTargetPath());
                                }
                                this.adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                    if (this.records.isEmpty() && (getParentFragment() instanceof DownloadsTabFragment)) {
                        ((DownloadsTabFragment) getParentFragment()).removeTab(context.getString(ResourceIds.tabTitle));
                    }
                    break;
                case -2:
                    // The refresh is deferred through message 4 rather than being applied straight
                    // from this event.
                    if (this.handler != null) {
                        Message obtain = Message.obtain();
                        obtain.what = 4;
                        obtain.obj = taskEvent;
                        this.handler.sendMessageDelayed(obtain, 200);
                        break;
                    }
                    break;
                case 2:
                    this.adapter.refreshProgress(taskEvent, this.listView);
                    break;
                case 3:
                    // Only events with the polled flag set refresh the row, such as those posted
                    // by the handler's one-second poll.
                    if (taskEvent.polled) {
                        this.adapter.refreshProgress(taskEvent, this.listView);
                        break;
                    }
                    break;
                default:
                    this.adapter.refreshProgress(taskEvent, this.listView);
                    break;
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent recordEvent) {
        // A record with the same size takes the new name and flags; if no row matches, nothing
        // happens.
        if (recordEvent.record != null && this.records != null && this.adapter != null) {
            Iterator<Record> it = this.records.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Record next = it.next();
                if (next.getSize() == recordEvent.record.getSize()) {
                    next.setName(recordEvent.record.getName());
                    next.setFlags(recordEvent.record.getFlags());
                    this.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordAddedEvent recordAddedEvent) {
        if (getActivity() != null && recordAddedEvent.record != null && this.records != null && this.adapter != null) {
            // The record is inserted at the top only when no existing row has the same size, so
            // repeated events never add duplicates.
            Iterator<Record> it = this.records.iterator();
            while (true) {
                if (!it.hasNext()) {
                    this.records.add(0, recordAddedEvent.record);
                    this.adapter.notifyDataSetChanged();
                    return;
                } else if (it.next().getSize() == recordAddedEvent.record.getSize()) {
                    return;
                }
            }
        }
    }

    /**
     * Supplied by the host through setAnchorProvider; showPopupMenu attaches the popup to the view
     * it returns.
     */
    public interface AnchorViewProvider {
        View getAnchorView();
    }
}
