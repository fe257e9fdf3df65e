/*
 * Image view that always makes its height match its measured width, so it draws as a square. For
 * example, a 120 px wide grid cell gives a 120 by 120 view.
 */
package videoplayer.videodownloader.downloader.caldetor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MySquareImageView extends AppCompatImageView {
    public MySquareImageView(Context context) {
        super(context);
    }

    public MySquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MySquareImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // The normal measure runs first so that getMeasuredWidth holds the width the parent
        // allowed, and that width is then reused for the height.
        super.onMeasure(i, i2);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
