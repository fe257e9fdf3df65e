/*
 * Paged, multi-select list of stored records where the user selects some or all of them, runs
 * RecordProcessor on each in the background, and the screen then closes. Pages of eight come from
 * RecordStore. The scroll listener flags when the last row is visible and loads the next page once
 * scrolling stops, dropping incoming records already shown (matched by size) and any whose file no
 * longer exists. The toolbar title shows the selection count, and the first menu item toggles
 * select-all. The batch action asks for confirmation, shows progress, processes the selected
 * records on BackgroundExecutor and then messages the main-thread handler, which dismisses the
 * progress and finishes.
 */
package android.supprot.design.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.util.ArrayList;

import actions.RecordProcessor;
import adapters.RecordAdapter;
import app.ids.CipherStrings;
import app.records.RecordStore;
import res.Colors;
import res.Drawables;
import app.ids.ViewIds;
import res.Layouts;
import res.Texts;
import threads.BackgroundExecutor;
import util.ProgressHelper;

public class TwitterVideoActivity extends PrivateBaseActivity {

    /**
     * Starts at 0 for the load in onCreate and is incremented before each later load; it is never
     * reset, even when a page comes back empty.
     */
    private int page;
    private ArrayList<Record> records = new ArrayList<Record>();
    private RecordAdapter adapter;
    private Menu menu;
    private Toolbar toolbar;
    /**
     * The same value as MSG_DO_ACTION, but the two live in separate spaces; it only has to differ
     * from the batch-action menu id 2.
     */
    private final int selectAllItemId = 1;
    private static final int MSG_DO_ACTION = 1;
    /**
     * Incremented on the background thread for each record whose process call returns true.
     */
    private int completedCount = 0;
    private final int pageSize = 8;
    /**
     * Set by onScroll and read when scrolling settles.
     */
    private boolean atListEnd = false;
    /**
     * Snapshot of the selected records, built on the main thread and then iterated by the
     * background task.
     */
    private ArrayList<Record> selectedRecords = new ArrayList<Record>();

    /**
     * After each removal the scan restarts from index 0 (i = -1 becomes 0 after i++), so the
     * element that shifts into the freed slot is never skipped. Example: with b and c missing from
     * [a,b,c,d], b is removed and the scan restarts; a passes, then c, now at index 1, is removed,
     * and a and d are checked again.
     */
    private void removeMissingFiles() {
        for (int i = 0; i < records.size(); i++) {
            File file = new File(records.get(i).getFilePath(TwitterVideoActivity.this));
            if (!file.exists()) {
                records.remove(i);
                i = -1;
            }
        }
    }

    /**
     * Each record already shown removes at most one incoming record with the same getSize, and the
     * break right after the removal keeps the inner for-each from continuing over the changed
     * list. Example: shown sizes [10,20] and incoming [20,30,20] leave [30,20] to append.
     */
    private synchronized void loadNextPage() {
        ArrayList<Record> insertingHistories = RecordStore.getInstance().loadPage(TwitterVideoActivity.this, pageSize, page);
        for (Record oldHistory : records) {
            for (Record history : insertingHistories) {
                if (oldHistory.getSize() == history.getSize()) {
                    insertingHistories.remove(history);
                    break;
                }
            }
        }
        // An empty page, for example one past the end, leaves the list and adapter untouched.
        if (insertingHistories.size() != 0) {
            records.addAll(insertingHistories);
            // Missing-file filtering runs over the whole list, not only the new page.
            removeMissingFiles();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs menu and toolbar, which are set in onCreateOptionsMenu and onCreate. Counts the
     * selected records in one pass and clears allSelected on the first unselected record.
     */
    public void updateTitleAndIcon() {

        boolean allSelected = true;
        int selectedTasks = 0;

        for (Record f : records) {
            if (f.isSelected()) {
                ++selectedTasks;
            } else {
                allSelected = false;
            }
        }

        if (shouldUppercaseTitle()) {
            toolbar.setTitle(getString(Texts.selectedCountTitle, selectedTasks + "").toUpperCase());
        } else {
            toolbar.setTitle(getString(Texts.selectedCountTitle, selectedTasks + ""));
        }

        // The selectedTasks > 0 test makes an empty list show the plain select-all icon rather
        // than the all-selected one.
        if (allSelected && selectedTasks > 0) {
            // Item 0 is the select-all item because onCreateOptionsMenu adds it first.
            menu.getItem(0).setIcon(Drawables.allSelectedIcon);
        } else {
            menu.getItem(0).setIcon(Drawables.selectAllIcon);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.videoActivity);
        // The first page replaces the field's initial empty list, and the adapter below is built
        // on this same list object, so later in-place additions and removals appear after
        // notifyDataSetChanged.
        records = RecordStore.getInstance().loadPage(TwitterVideoActivity.this, pageSize, page);
        removeMissingFiles();
        ListView listView = (ListView) findViewById(ViewIds.recordList);
        listView.setEmptyView(findViewById(ViewIds.emptyView));
        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also true when every row fits on screen without scrolling.
                atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Waiting for the idle state means a page loads once each time scrolling settles
                // at the end, not on every scroll callback.
                if (atListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ++page;
                    loadNextPage();
                }
            }
        });
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        if (shouldUppercaseTitle()) {
            toolbar.setTitle(getString(Texts.selectedCountTitle, CipherStrings.decrypt("", ""))
                    .toUpperCase());
        } else {
            toolbar.setTitle(getString(Texts.selectedCountTitle, CipherStrings.decrypt("", "")));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().v(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // mutate() gives each icon its own drawable state before it is passed with the tint
        // colour, so other users of the same drawable resource keep their appearance.
        MenuItem item = menu.add(0, selectAllItemId, 0, getString(Texts.selectAll).toLowerCase());
        item.setIcon(Drawables.selectAllIcon);
        item.getIcon().mutate();
        DrawableCompat.n(item.getIcon(), ContextCompat.getColor(this, Colors.iconTint));
        MenuItemCompat.g(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Id 2 is the batch action handled by case 2 in onOptionsItemSelected.
        item = menu.add(0, 2, 0, getString(Texts.batchAction).toLowerCase());
        item.setIcon(Drawables.actionIcon);
        item.getIcon().mutate();
        DrawableCompat.n(item.getIcon(), ContextCompat.getColor(this, Colors.iconTint));
        MenuItemCompat.g(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Toggle rule: if every record is selected (including an empty list, where both counts
            // are 0), all are cleared; otherwise all are selected. Example: 3 of 5 selected means
            // all 5 become selected, and pressing again clears them.
            case selectAllItemId: {
                int recordCount = 0;
                int selectedRecordCount = 0;
                for (Record f : records) {
                    ++recordCount;
                    if (f.isSelected()) {
                        ++selectedRecordCount;
                    }
                }
                if (recordCount == selectedRecordCount) {
                    for (Record f : records) {
                        f.setSelected(false);
                    }
                } else {
                    for (Record f : records) {
                        f.setSelected(true);
                    }
                }
                adapter.notifyDataSetChanged();
                updateTitleAndIcon();
                break;
            }
            case 2: {
                // temp results holder
                if(selectedRecords == null) {
                    selectedRecords = new ArrayList<Record>();
                }

                // Cleared and refilled on each press, so it holds the selection as of that moment.
                selectedRecords.clear();

                for (Record f : records) {
                    if (f.isSelected()) {
                        selectedRecords.add(f);
                    }
                }

                // The plural title is used above one selection and the singular one for exactly
                // one; with zero selected only a toast appears.
                if (selectedRecords.size() > 0) {
                    String selectedRecordText = selectedRecords.size() > 1 ? getString(Texts.confirmTitleMany, selectedRecords.size()) :
                            getString(Texts.confirmTitleOne, selectedRecords.size());
                    showConfirmDialog(selectedRecordText, getString(Texts.confirmMessage)
                                    .concat(" ")
                                    .concat(getString(Texts.confirmMessageDetail)), getString(Texts.confirm),
                            getString(Texts.cancel), new PrivateBaseActivity.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    ProgressHelper.show(TwitterVideoActivity.this, getString(Texts.confirm).toLowerCase() + CipherStrings.decrypt("", ""), false);
                                    BackgroundExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An exception stops the loop at the failing record,
                                            // but the finally block still posts MSG_DO_ACTION, so
                                            // the progress is dismissed and the activity closes in
                                            // every case.
                                            try {
                                                for (Record selectedTask : selectedRecords) {
                                                    if (RecordProcessor.process(TwitterVideoActivity.this, selectedTask, false)) {
                                                        ++completedCount;
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (handler != null) {
                                                    handler.sendEmptyMessage(MSG_DO_ACTION);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    showToast(Texts.nothingSelected, Toast.LENGTH_SHORT);
                }
                break;
            }
            // As the last case it needs no break; every path returns true, so each menu click
            // counts as handled.
            case android.R.id.home:
                finish();
        }

        return true;
    }

    private final int selectItemId = 1;
    private final int deleteItemId = 2;

    /**
     * Created without a looper argument while the activity is constructed, so it binds to the main
     * thread, and handleMessage dismisses the progress and finishes there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DO_ACTION: {
                    ProgressHelper.dismiss(TwitterVideoActivity.this);
                    finish();
                    break;
                }
                default: {
                    break;
                }
            }
        }

    };
}
