/*
 * Shows saved records in a paged list: reload clears it and loads page 0, and loadMore appends the
 * next page each time the list cannot scroll further down, until a page comes back short or null.
 * The fragment registers itself as DownloadTaskManager's callback in onCreate and reloads on the
 * UI thread when a record is downloaded, as well as on every resume. A tap opens the file of a
 * record at progress 100 and otherwise queues its download again.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.db.DownloadTaskManager;
import app.download.util.FileHelper;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.model3.ResourceRecord;
import app.ui.adapter.HistoryAdapter;
import app.ui.decoration.ItemSpacingDecoration;

/**
 * The results tab of a paste-a-link screen: the site's saved posts, a page at a time as the list is
 * scrolled (the subclass queries its site's records). A saved item opens; one not saved yet is
 * queued again. It refreshes when a download finishes (DownloadTaskManager's callback).
 */
public abstract class BaseListFragment extends FeedManager {
    private static final int PAGE_SIZE = 20;
    private final ArrayList<ResourceRecord> items = new ArrayList<>();
    private int spacing;
    /**
     * A page index handed to queryItems, not a row offset: the subclass gets 0, 1, 2 and so on.
     */
    private int nextPage;
    /**
     * Turned false by a page shorter than PAGE_SIZE, or by a null one; with 45 records the pages
     * hold 20, 20 and 5, and after the third, scrolling to the bottom queries nothing.
     */
    private boolean hasMore = true;
    private HistoryAdapter adapter;

    public BaseListFragment() {
    }

    public BaseListFragment(int spacing) {
        this.spacing = spacing;
    }

    /** A page of the site's records: page number, page size. */
    protected abstract List<ResourceRecord> queryItems(int offset, int limit);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadTaskManager.getInstance().setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_result_list, container, false);
        RecyclerView list = root.findViewById(ViewIds.result_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new ItemSpacingDecoration(spacing));
        // The adapter is given the same items list, so rows added or cleared here show after
        // notifyDataSetChanged.
        adapter = new HistoryAdapter(getActivity(), items, 0, HistoryAdapter.LayoutType.LIST, root.findViewById(ViewIds.result_empty));
        adapter.setOnItemClickListener((position, callback) -> onItemClick(items.get(position), callback));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom and also when all rows fit on
                // screen, so a short list asks for the next page as soon as it scrolls.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is cleared only while it is still this fragment, so one that registered
        // later keeps it.
        if (DownloadTaskManager.getInstance().getCallback() == this) {
            DownloadTaskManager.getInstance().setCallback(null);
        }
    }

    public void onRecordDownloaded(ResourceRecord record) {
        if (getActivity() != null) {
            // Runs reload on the UI thread, whichever thread the callback comes on, because reload
            // changes the adapter's list and notifies it.
            getActivity().runOnUiThread(this::reload);
        }
    }

    private void reload() {
        items.clear();
        nextPage = 0;
        hasMore = true;
        loadMore();
    }

    private void loadMore() {
        // adapter is null until onCreateView has run, and isViewAlive stops loading once the view
        // or activity is going away.
        if (!hasMore || adapter == null || !isViewAlive()) {
            return;
        }
        List<ResourceRecord> page = queryItems(nextPage, PAGE_SIZE);
        nextPage++;
        // A full page counts as "maybe more", so when the total is an exact multiple of 20 one
        // further query returns an empty page and ends paging.
        hasMore = page != null && page.size() == PAGE_SIZE;
        if (page != null) {
            items.addAll(page);
        }
        adapter.notifyDataSetChanged();
    }

    private void onItemClick(ResourceRecord record, app.zaldato.InsHistoryFragment.StartCallback callback) {
        // Only progress 100 counts as finished; any other value queues the record again after
        // callback.onStart.
        if (record.getProgress() == 100) {
            FileHelper.openTaskFile(getActivity(), record);
        } else {
            callback.onStart();
            FileHelper.queueDownloadTask(getActivity(), FileHelper.toDownloadInfo(record));
        }
    }
}
