/*
 * RecyclerView adapter that shows GalleryItem entries, each with an image loaded by Glide, a title
 * and a badge marking one selected position. setItems copies the caller's list into the adapter's
 * own list and setSelectedPosition changes which badge shows; both refresh every row with
 * notifyDataSetChanged. Row taps are forwarded as positions to a single optional
 * OnItemClickListener.
 */
package app.gallery;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.model.GalleryItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ItemViewHolder> {
    private Context context;
    private ArrayList<GalleryItem> items;
    private OnItemClickListener itemClickListener;
    /**
     * -1 means nothing is selected, which hides every badge with GONE instead of leaving empty
     * space.
     */
    private int selectedPosition = -1;

    public GalleryAdapter(Context context) { 
        this.context = context;
    }

    private void onItemClicked(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Reuses one internal list by clearing it and adding all new entries, so later structural
     * changes to the caller's list do not affect the rows; a null argument makes addAll throw.
     */
    public synchronized void setItems(ArrayList<GalleryItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<GalleryItem>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        GalleryItem item = items.get(position);
        Glide.with(context).load(item.getImage()).into(holder.image);
        holder.title.setText(item.getTitle());
        
        // With a selection, the selected row shows its badge and every other row uses INVISIBLE,
        // which keeps the badge's space; with no selection, GONE removes it.
        if (selectedPosition == -1) {
            holder.badge.setVisibility(View.GONE);
        } else if (selectedPosition == position) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }
        // The lambda captures the position given to this bind call and reports it through
        // onItemClicked, which ignores the tap when no listener is set.
        holder.container.setOnClickListener(v -> { onItemClicked(position, v); });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(LayoutIds.galleryItem, parent, false));
    }

    public synchronized void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    
    public interface OnItemClickListener { 
        void onItemClick(int position); 
    }
    
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        ImageView badge;
        ConstraintLayout container;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.container);
            image = itemView.findViewById(ViewIds.image);
            title = itemView.findViewById(ViewIds.title);
            badge = itemView.findViewById(ViewIds.badge);
        }
    }
}
