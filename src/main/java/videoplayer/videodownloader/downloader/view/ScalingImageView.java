/*
 * An image view whose measured height is forced from the measured width and the drawable's
 * intrinsic aspect ratio.
 */
package videoplayer.videodownloader.downloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScalingImageView extends AppCompatImageView {
    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height follows the width at the drawable's aspect ratio.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            // Example: a width of 300 and a 200 x 100 drawable give a ratio of 2 and an exact
            // height of 150. With no drawable, both specs pass through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(widthMeasureSpec)) / (((float) d.getIntrinsicWidth()) / ((float) d.getIntrinsicHeight()))), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
