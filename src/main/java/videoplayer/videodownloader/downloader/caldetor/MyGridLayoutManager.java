/*
 * Grid layout manager built either from a context and column count or from XML attributes, which
 * overrides C so that it always returns false.
 */
package videoplayer.videodownloader.downloader.caldetor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int i) {
        super(context, i);
    }

    public MyGridLayoutManager(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * C is overridden to return a constant false, whatever the superclass would return.
     */
    @Override
    public boolean C() {
        return false;
    }
}
