/*
 * Grid layout manager for RecyclerView that keeps the standard span layout but reports that it
 * does not support predictive item animations, so the RecyclerView skips the pre-layout pass those
 * animations depend on.
 */
package videoplayer.videodownloader.downloader.twelve.caldetor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

// 自定义 GridLayoutManager，禁用预测动画
public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
