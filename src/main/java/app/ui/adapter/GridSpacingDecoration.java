/*
 * Sets per-item offsets in a GridLayoutManager grid: its own top gap for the first row, side
 * margins on the outer columns and an inner gap left of every other column.
 */
package app.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    int firstRowTop, otherRowTop, innerGap, sideMargin;

    public GridSpacingDecoration(int margin, int gap, int topFirst, int topOthers) {
        sideMargin = margin;
        innerGap = gap;
        firstRowTop = topFirst;
        otherRowTop = topOthers;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // During removal this can be -1, which counts as the first row and, since -1 % spanCount
        // is -1, as an inner column.
        int childIndex = parent.getChildAdapterPosition(view);
        if (childIndex < spanCount) {
            outRect.top = firstRowTop;
        } else {
            outRect.top = otherRowTop;
        }

        int idx = childIndex % spanCount;
        if (idx == 0) {
            outRect.left = sideMargin;
        } else {
            outRect.left = innerGap;
        }
        // After the decrement, spanCount is the last column's index. With 3 spans, position 5 has
        // idx 2 and gets the right margin, and position 3 has idx 0 and gets the left one.
        spanCount--;
        if (idx == spanCount) {
            outRect.right = sideMargin;
        } else {
            outRect.right = 0;
        }
    }
}
