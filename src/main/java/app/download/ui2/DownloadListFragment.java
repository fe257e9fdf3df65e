package app.download.ui2;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.events.RecordRemovedEvent;
import app.list.RecordAdapter;
import app.records.RecordStore;

/**
 * The files downloaded from websites (the records store), as WebsitePlayerFolderActivity shows them: a tap opens one
 * (or downloads it again), a long press starts picking several (mode 1). The private vault's list is one of these.
 */
public class DownloadListFragment extends app.downloads.list.BaseFragment {
    public int mode;
    protected final ArrayList<Record> records = new ArrayList<>();
    protected RecordAdapter adapter;

    public static DownloadListFragment newInstance() {
        return new DownloadListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        records.clear();
        records.addAll(RecordStore.getInstance().getRecords(getActivity()));
        adapter = new RecordAdapter(this, records);
        list.setAdapter(adapter);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return list;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().unregister(this); // VideoListFragment registers itself (onCreate) and leaves in onDestroy
    }

    /** A deleted download (file and record gone) leaves the list, as in the other lists. */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(RecordRemovedEvent event) {
        records.removeIf(record -> record.getSize() == event.size);
        adapter.notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return mode == 1;
    }

    public void enterSelectionMode() {
        mode = 1;
        updateToolbar(true);
    }

    public void exitSelectionMode() {
        mode = 0;
        for (Record record : records) {
            record.setPinned(false);
        }
        updateToolbar(false);
    }

    /** The screen's title tells how many files are picked while picking. */
    public void updateToolbar(boolean selecting) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null) {
            int picked = 0;
            for (Record record : records) {
                picked += record.isPinned() ? 1 : 0;
            }
            getActivity().setTitle(selecting ? String.valueOf(picked) : "");
        }
    }
}
