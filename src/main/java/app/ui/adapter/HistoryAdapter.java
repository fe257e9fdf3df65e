/*
 * Binds a caller-owned list of ResourceRecord items to RecyclerView rows inflated from one layout,
 * and reports taps to a listener. The list is kept by reference, so after changing it the caller
 * has to notify the adapter. Only notifyDataSetChanged reaches the registered observer that shows
 * or hides the empty view. Each bind hides the row's loading view and gives the listener a
 * callback that shows it again for that row.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.model3.ResourceRecord;
import app.zaldato.InsHistoryFragment;
import v2.ImageLoader;

/**
 * Media records as cards (the history grid of a signed-in account) or as rows (the results tab):
 * picture, title, a video mark, a saved mark; a tap hands the item to the listener, which may mark
 * it as being loaded.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ItemHolder> {

    /**
     * Both types inflate the same layout; only CARD rows get the fixed itemHeight, and only when
     * that height is above 0.
     */
    public enum LayoutType {
        CARD,
        LIST
    }

    /**
     * The callback lets the listener show the loading view on the tapped row at the moment it
     * starts its work.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, InsHistoryFragment.StartCallback callback);
    }

    private final Activity activity;
    private final List<ResourceRecord> items;
    private final int itemHeight;
    private final LayoutType layoutType;
    private final View emptyView;
    private OnItemClickListener listener;

    public HistoryAdapter(Activity activity, List<ResourceRecord> items, int itemHeight, LayoutType layoutType, View emptyView) {
        this.activity = activity;
        this.items = items;
        this.itemHeight = itemHeight;
        this.layoutType = layoutType;
        this.emptyView = emptyView;
        // Only onChanged is overridden, so notifyItemInserted, notifyItemRemoved and similar calls
        // leave the empty view as it was; nothing sets the empty view until the first
        // notifyDataSetChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.item_history, parent, false);
        // Inflating with the parent but without attaching still gives the view layout params, so
        // setting height here does not meet a null.
        if (layoutType == LayoutType.CARD && itemHeight > 0) {
            view.getLayoutParams().height = itemHeight;
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ResourceRecord record = items.get(position);
        // The thumbnail is used when it is not empty, otherwise the cover url; the same
        // placeholder shows while loading and on failure.
        String picture = !TextUtils.isEmpty(record.getThumbnail()) ? record.getThumbnail() : record.getCoverUrl();
        ImageLoader.with(activity).load(picture).placeholder(DrawableIds.ic_media_placeholder).error(DrawableIds.ic_media_placeholder).into(holder.thumb);
        holder.title.setText(record.getTitle());
        int type = record.getErrorCode();
        // The video mark shows only for the values 1, 10, 11 and 13 from getErrorCode; any other
        // value hides it.
        holder.videoMark.setVisibility(type == 1 || type == 10 || type == 11 || type == 13 ? View.VISIBLE : View.GONE);
        holder.savedMark.setVisibility(record.getProgress() == 100 ? View.VISIBLE : View.GONE);
        // Reset on every bind because holders are reused; a loading view turned on for an earlier
        // item would otherwise stay visible on a recycled row.
        holder.loading.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays right after items move; a row no longer in the adapter gives -1, which is
                // passed on as it is.
                listener.onItemClick(holder.getAdapterPosition(), () -> holder.loading.setVisibility(View.VISIBLE));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final View videoMark;
        final View savedMark;
        final View loading;

        ItemHolder(View view) {
            super(view);
            thumb = view.findViewById(ViewIds.history_thumb);
            title = view.findViewById(ViewIds.history_title);
            videoMark = view.findViewById(ViewIds.history_video_mark);
            savedMark = view.findViewById(ViewIds.history_saved_mark);
            loading = view.findViewById(ViewIds.history_loading);
        }
    }
}
