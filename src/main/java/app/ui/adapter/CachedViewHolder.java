/*
 * RecyclerView holder whose findView looks up a child view by id once and keeps the result in a
 * SparseArray; getImageView and getTextView are typed wrappers that share that cache.
 */
package app.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带缓存的ViewHolder，按id缓存已查找的子View
 */
public class CachedViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public CachedViewHolder(View v) {
        super(v);
        if (views == null) {
            views = new SparseArray();
        }
    }

    public ImageView getImageView(int viewId) {
        ImageView v = findView(viewId);
        return v;
    }

    public TextView getTextView(int viewId) {
        TextView v = findView(viewId);
        return v;
    }

    public <T extends View> T findView(int viewId) {
        // Ids of zero or below return null without touching the cache or the view tree.
        if (viewId <= 0) {
            return null;
        }
        T view = (T) views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Only views that are found get cached, so an id with no match searches the item view
            // again on every call.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

}
