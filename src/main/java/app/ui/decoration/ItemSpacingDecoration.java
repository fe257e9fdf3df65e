/*
 * Adds a fixed gap after each item of a RecyclerView except the last one: on the right when the
 * layout manager scrolls horizontally, at the bottom otherwise.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same gap after every item of a list but the last. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A view being removed has position -1, which is not counted as last and so still gets the
        // gap; with no adapter, no item counts as last.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        // With no layout manager, the list is treated as vertical.
        boolean horizontal = layout != null && layout.canScrollHorizontally();
        if (!last) {
            if (horizontal) {
                outRect.right = spacing;
            } else {
                outRect.bottom = spacing;
            }
        }
    }
}
