/*
 * Shows TitledFlag items in a RecyclerView with a selected or normal background and text color,
 * and passes taps on as adapter positions. updateItems diffs the old list against the new one with
 * ItemDiffCallback. It swaps the list in before dispatching, so rows whose selection changed get a
 * partial bind with the selection Bundle. A partial bind only restyles the row; it does not reset
 * the text or the click listener.
 */
package app.list;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model2.TitledFlag;

public class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.SelectableViewHolder> {
    private List<TitledFlag> items;
    private final Context context;
    /**
     * Package-visible; while it is null, taps are ignored.
     */
    OnSelectableClickListener listener;

    public SelectableListAdapter(Context context, List<TitledFlag> items) {
        this.context = context;
        this.items = items;
    }

    private void onItemClicked(SelectableViewHolder holder, View view) {
        // getAdapterPosition is read at click time and can be NO_POSITION (-1) while a row is
        // being removed; that value is passed on unchanged.
        if (listener != null)
            listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(final SelectableViewHolder holder, int position) {
        TitledFlag item = items.get(position);
        holder.label.setText(item.getTitle());

        if (item.isSelected()) {
            holder.background.setBackgroundResource(DrawableIds.bg_item_selected);
            holder.label.setTextColor(ContextCompat.getColor(context, ColorIds.text_selected));
        } else {
            holder.background.setBackgroundResource(DrawableIds.bg_item_normal);
            holder.label.setTextColor(ContextCompat.getColor(context, ColorIds.text_normal));
        }

        // The lambda captures the holder rather than the position, so a tap after items move still
        // reports the current position.
        holder.background.setOnClickListener(view -> onItemClicked(holder, view));

    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is read, and
        // it is cast to the Bundle that ItemDiffCallback builds.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            // A Bundle without the selection key leaves the row unchanged.
            if (bundle.containsKey(CipherStrings.decrypt("", ""))) {
                if (bundle.getBoolean(CipherStrings.decrypt("", ""))) {
                    holder.background.setBackgroundResource(DrawableIds.bg_item_selected);
                    holder.label.setTextColor(ContextCompat.getColor(context, ColorIds.text_selected));
                } else {
                    holder.background.setBackgroundResource(DrawableIds.bg_item_normal);
                    holder.label.setTextColor(ContextCompat.getColor(context, ColorIds.text_normal));
                }
            }
        }
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_selectable, parent, false);
        return new SelectableViewHolder(view);
    }

    public void setOnItemClickListener(OnSelectableClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callback reads the old list, so items is replaced only after calculateDiff. Dispatching
     * last lets the adapter report the new count while the updates are applied.
     */
    public void updateItems(List<TitledFlag> newList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(items, newList));
        // newList is kept by reference, so later edits to it should go through another updateItems
        // call.
        items = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SelectableViewHolder extends RecyclerView.ViewHolder {
        View background;
        TextView label;

        public SelectableViewHolder(View view) {
            super(view);
            background = view.findViewById(ViewIds.selectable_background);
            label = view.findViewById(ViewIds.selectable_label);
        }
    }

    public interface OnSelectableClickListener {
        void onItemClick(int position);
    }
}
