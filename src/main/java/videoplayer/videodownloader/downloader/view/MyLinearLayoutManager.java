/*
 * A LinearLayoutManager that keeps the base layout logic but catches IndexOutOfBoundsException
 * thrown while laying out children. Such a failure only prints a stack trace, and the layout call
 * returns normally.
 */
package videoplayer.videodownloader.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Index errors during layout are logged instead of crashing.
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is not rethrown, so the RecyclerView sees an ordinary return.
            e.printStackTrace();
        }
    }
}
