/*
 * A RecyclerView adapter base that holds a list of items and tags each bound row view with its
 * position. It sends row taps to a single OnItemClickListener. Both onBindViewHolder overloads set
 * the tag and the click and long-click listeners before handing off to the subclass's bindItem or
 * bindItemPartial. This lets onClick read the position back from the tapped view. setItems only
 * swaps the list reference and makes no notify call.
 */
package app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<CachedViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private BaseListAdapter.OnItemClickListener itemClickListener;

    private List<T> items;

    public T getImageView(int position) {
        // Returns null for a negative or too-large position and for a null list, whose size counts
        // as 0; for example, position 3 in a 3-item list gives null.
        return position >= 0 && position < getItemsSize() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    protected int getItemsSize() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CachedViewHolder holder, int position) {
        // onClick reads this Integer tag back to find which item was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        bindItem(holder, position);
    }

    protected abstract void bindItem(CachedViewHolder holder, int position);

    @Override
    public void onBindViewHolder(@NonNull CachedViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        bindItemPartial(holder, position, payloads);
    }

    protected abstract void bindItemPartial(CachedViewHolder holder, int position, List<Object> payloads);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view without an Integer tag, or a tap while no listener is set, is ignored.
        if (tag != null && tag instanceof Integer) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, (int) tag);
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            // long clicks are not handled
        }

        // Returning false leaves the long press unconsumed, so it is not treated as handled.
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
