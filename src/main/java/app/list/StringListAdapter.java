/*
 * Shows a list of strings, one per row, in a single TextView that is reused through a view holder.
 */
package app.list;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> names;

    public StringListAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.names = texts;
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(int position) {
        // Gives back the boxed position rather than the string stored there.
        return Integer.valueOf(position);
    }

    public long getItemId(int id) {
        return (long) id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Recycled rows reuse the cached TextView, while new rows are inflated and tagged with a
        // holder so later binds skip the lookup.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(LayoutIds.h1, null);
            holder = new ViewHolder();
            holder.nameText = view.findViewById(ViewIds.fa);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The list is read at bind time, so changes to it show only after the adapter is told to
        // redraw.
        holder.nameText.setText((CharSequence) names.get(position));
        return view;
    }

    private class ViewHolder {
        private TextView nameText;

    }
}
