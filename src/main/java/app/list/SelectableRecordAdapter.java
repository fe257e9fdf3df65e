/*
 * Lists records inside a dialog for picking. A row whose expanded flag is false toggles its pinned
 * flag as a selection mark, while an expanded row acts as a finished item that opens on tap and
 * closes the dialog. The host BrowserActivity supplies the context and is asked to reset its
 * dialogs after such a tap, and the optional listener hears every toggle. records is public and
 * held by reference, so the caller reads the selection straight from it.
 */
package app.list;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.main.BrowserActivity;

import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import app.dialog.DismissableDialogFragment;

import java.util.ArrayList;

import app.download.support.MediaRecordHelper;

import app.util2.EventReporter;
import app.util2.ToastUtils;

import app.records.RecordStore;

import videoplayer.videodownloader.downloader.old.view.DrawerRenameView;

public class SelectableRecordAdapter extends BaseAdapter {
    public ArrayList<Record> records;
    private BrowserActivity host;
    private OnSelectionChangedListener listener;
    private DismissableDialogFragment dialog;
    private View emptyView;

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * Counts unexpanded records and remembers the last one's index. For example, [expanded,
     * unexpanded, expanded] gives a count of 1 and index 1, so that record is pinned, while two or
     * more unexpanded records leave every pin as it was.
     */
    public SelectableRecordAdapter(BrowserActivity activity, ArrayList<Record> items, DismissableDialogFragment dialogFragment, View emptyView) {
        this.host = activity;
        this.records = items;
        this.dialog = dialogFragment;
        this.emptyView = emptyView;
        int unexpandedCount = 0;
        int lastIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!((Record) items.get(i)).getExpanded()) {
                unexpandedCount++;
                lastIndex = i;
            }
        }
        // A single selectable entry is preselected
        if (unexpandedCount == 1) {
            ((Record) items.get(lastIndex)).setPinned(true);
        }
    }

    /**
     * Returns false for a null or empty list. Null entries are skipped, so [pinned, null] counts
     * as all selected, while one unpinned record makes it false.
     */
    public boolean isAllSelected() {
        if (records != null) {
            if (records.size() == 0) {
                return false;
            }
            for (Record item : records) {
                if (item != null && !item.isPinned()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int id) {
        return (long) id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(host).inflate(LayoutIds.c1, null);
            holder = new ViewHolder();
            holder.container = view.findViewById(ViewIds.N7);
            holder.doneIcon = view.findViewById(ViewIds.O1);
            holder.checkBox = view.findViewById(ViewIds.h7);
            holder.renameView = view.findViewById(ViewIds.Q1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Record item = records.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Expanded rows never toggle. They open the file if it is present; otherwise they
                // show a toast, remove the stored task by size, reset the count to 1 and hand the
                // record to onRecordStarted. Either way an event is reported and both the dialog
                // and the host's dialogs are closed.
                if (item.getExpanded()) {
                    if (item.resolveFile(host).exists()) {
                        MediaRecordHelper.openRecord(host, item);
                    } else {
                        ToastUtils.showToast(host, host.getString(ResourceIds.C1), Toast.LENGTH_LONG);
                        RecordStore.getInstance().removeTask(host, item.getSize());
                        item.setCount(1);
                        MediaRecordHelper.onRecordStarted(host, item);
                    }
                    EventReporter.reportSampled(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    dialog.dismiss();
                    host.resetDialogs();
                    return;
                }
                // Unexpanded rows toggle, redraw, and only then notify the listener, so it sees
                // the new state.
                item.setPinned(!item.isPinned());
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
        holder.renameView.bindRecord(item, records, false);
        // Expanded rows show the done icon in place of the checkbox.
        if (item.getExpanded()) {
            holder.doneIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.doneIcon.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isPinned());
            // Recounts unexpanded records on this bind, showing emptyView while any exist and
            // hiding it otherwise.
            int unexpandedCount = 0;
            for (Record media : records) {
                if (!media.getExpanded()) {
                    unexpandedCount++;
                }
            }
            if (unexpandedCount == 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private class ViewHolder {
        View container;
        ImageView doneIcon;
        CheckBox checkBox;
        DrawerRenameView renameView;

    }
}
