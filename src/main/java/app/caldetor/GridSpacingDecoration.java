/*
 * Adds spacing around grid tiles according to the column index that groupByDate stored on each
 * row, which CaldeTorAdapter.getColumnIndex looks up by adapter position.
 */
package app.caldetor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        try {
            // Every row gets spacing above and below. Column 0 gets only a right gap, column 1
            // gets both sides, and any other value gets only a left gap; header rows carry column
            // 0. A lookup failure, such as a different adapter type or a view without an adapter
            // position, is caught and printed, leaving whatever offsets were already set.
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            int columnIndex = ((CaldeTorAdapter) recyclerView.getAdapter()).getColumnIndex(childAdapterPosition);
            rect.top = this.spacing;
            rect.bottom = this.spacing;
            if (columnIndex == VideoDateUtils.GROUP_FIRST) {
                rect.right = this.spacing;
            } else if (columnIndex == VideoDateUtils.GROUP_SECOND) {
                rect.left = this.spacing;
                rect.right = this.spacing;
            } else {
                rect.left = this.spacing;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
