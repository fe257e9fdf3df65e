/*
 * RecyclerView that hides itself while its adapter has no items and shows itself otherwise.
 * setAdapter moves one shared data observer from the old adapter to the new one, and that observer
 * rechecks visibility on full changes, inserts and removals.
 */
package videoplayer.videodownloader.downloader.twelve.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InHistoryItemRecyclerView extends RecyclerView {

    /**
     * Range-changed and move events are not observed, since they leave the item count unchanged.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateVisibility();
        }
    };

    public InHistoryItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 根据 Adapter 中的数据项来更新 RecyclerView 本身的可见性状态，数据为空时隐藏
    void updateVisibility() {
        // With no adapter attached, the visibility is left as it is.
        if (getAdapter() != null) {
            setVisibility(getAdapter().getItemCount() == 0 ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // 去除旧的适配器的观察器
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering means updates from a replaced adapter no longer change this view's
            // visibility.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }

        super.setAdapter(adapter);

        // 注册观察器到新的适配器
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Runs at once so the visibility matches the new adapter's count; for example, an empty
        // adapter hides the view right away.
        updateVisibility();
    }

}
