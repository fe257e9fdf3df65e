/*
 * Hides this RecyclerView whenever its adapter reports zero items, and shows it again once items
 * exist. setAdapter moves one shared observer from the old adapter to the new one and then checks
 * the count at once. Each observer callback re-runs the same check, so visibility follows every
 * change the adapter reports.
 */
package videoplayer.videodownloader.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class InHistoryItemRecyclerView extends RecyclerView {
    /**
     * One observer instance is reused across adapters, and every callback ignores its arguments
     * and just recounts.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        public void onChanged() {
            InHistoryItemRecyclerView.this.updateEmptyState();
        }

        public void b(int positionStart, int itemCount) {
            InHistoryItemRecyclerView.this.updateEmptyState();
        }

        public void c(int positionStart, int itemCount) {
            InHistoryItemRecyclerView.this.updateEmptyState();
        }
    };

    public InHistoryItemRecyclerView(Context context) {
        super(context);
    }

    public InHistoryItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InHistoryItemRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.b(this.dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.a(this.dataObserver);
        }
        // Checked right away, so a new adapter that already holds items, or none, gets the right
        // visibility before any change is reported.
        updateEmptyState();
    }

    // Hides the list while its adapter has no items.
    void updateEmptyState() {
        boolean empty = true;
        // With no adapter set, visibility is left as it is.
        if (getAdapter() != null) {
            if (getAdapter().getItemCount() != 0) {
                empty = false;
            }
            // An empty list takes no layout space.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
