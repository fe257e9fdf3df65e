/*
 * Supplies a list view with one row per folder name from the given list, inflating the row layout
 * only when no recycled row is passed in and then setting its name text.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.ids.LayoutIds;
import app.ids.ViewIds;

/** The folders inside the folder shown by ChooseFolderActivity, one row each with its name. */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> folders;

    public FolderAdapter(Context context, List<String> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than the folder itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_folder, parent, false);
        }
        ((TextView) convertView.findViewById(ViewIds.folder_name)).setText(folders.get(position));
        return convertView;
    }
}
