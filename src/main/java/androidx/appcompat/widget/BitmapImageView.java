/*
 * An image view that will not show a BitmapDrawable whose bitmap is null or recycled.
 * setImageDrawable keeps the last BitmapDrawable and passes null to the superclass when it is
 * unusable. onDraw checks it again before each draw and clears the image instead of drawing a
 * bitmap recycled since then.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class BitmapImageView extends AppCompatImageView {
    private BitmapDrawable drawable;

    public BitmapImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private static boolean isBitmapUnusable(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        return (bitmap == null || bitmap.isRecycled());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null && isBitmapUnusable(drawable)) {
            // setImageDrawable(null) clears the field, so after this the next draw goes through
            // super.onDraw.
            setImageDrawable(null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            this.drawable = (BitmapDrawable) drawable;
            if (isBitmapUnusable(this.drawable)) {
                this.drawable = null;
                drawable = null;
            }
        } else {
            // Drawables that are not bitmaps are not tracked, so onDraw never checks them.
            this.drawable = null;
        }
        super.setImageDrawable(drawable);
    }
}
