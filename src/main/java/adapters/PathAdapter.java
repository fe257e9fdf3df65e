/*
 * Shows the path segments as tappable names, one holder per segment; a tap passes the segment's
 * position to the listener set through setOnPathClickListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ids.LayoutIds;
import app.ids.ViewIds;

/** The path of the folder shown by ChooseFolderActivity, one segment each; a tap opens that folder. */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.Holder> {
    public interface OnPathClickListener {
        void onPathClick(int position);
    }

    private final Context context;
    private final List<String> segments;
    private OnPathClickListener listener;

    public PathAdapter(Context context, List<String> segments) {
        this.context = context;
        this.segments = segments;
    }

    public void setOnPathClickListener(OnPathClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since the
        // RecyclerView adds it itself.
        return new Holder(LayoutInflater.from(context).inflate(LayoutIds.item_path, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(segments.get(position));
        // Each bind sets a new click handler, replacing the one from the row the holder showed
        // before.
        holder.itemView.setOnClickListener(v -> {
            // Without a listener a tap does nothing; the position is taken when tapped, so it
            // stays right after rows move.
            if (listener != null) listener.onPathClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.path_name);
        }
    }
}
