/*
 * Image view that measures itself as a square: the parent's rules set the width as usual, and the
 * height is then made equal to that width, whatever height was asked for.
 */
package videoplayer.videodownloader.downloader.twelve.caldetor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MySquareImageView extends AppCompatImageView {
    public MySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 重写 onMeasure 方法，使图片的宽高相等
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is read after super.onMeasure, because the measured width exists only once the
        // normal measure pass has run.
        int sideLength = getMeasuredWidth(); // 使用宽度作为边长
        setMeasuredDimension(sideLength, sideLength); // 设置宽高为相同的值
    }
}
