/*
 * A TextView that reads start, end, top and bottom drawables from its own XML attributes and sets
 * them as relative compound drawables at their intrinsic sizes. Only the start drawable can be
 * tinted.
 */
package videoplayer.videodownloader.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import videoplayer.videodownloader.downloader.Styleable;

public class VectorDrawableTextView extends AppCompatTextView {
    public VectorDrawableTextView(Context context) {
        // This constructor gets no attributes, so no drawables are set.
        super(context);
    }

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDrawableAttributes(context, attrs);
    }

    public VectorDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDrawableAttributes(context, attrs);
    }

    void applyDrawableAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.VectorDrawableTextView);
            Drawable start = ta.getDrawable(1);
            Drawable end = ta.getDrawable(4);
            Drawable bottom = ta.getDrawable(0);
            Drawable top = ta.getDrawable(5);
            boolean whiteTint = ta.getBoolean(3, false);
            if (start != null && whiteTint) {
                // mutate gives this drawable its own state, so the tint does not change other
                // users of the same resource.
                start.mutate();
                DrawableCompat.setTint(start, getResources().getColor(17170443));
            }
            // This runs after the boolean tint, so a custom color overrides it when both are set.
            int customColor = ta.getResourceId(2, -1);
            if (customColor != -1 && start != null) {
                start.mutate();
                DrawableCompat.setTint(start, getResources().getColor(customColor));
            }
            // The argument order here is start, top, end, bottom.
            setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            ta.recycle();
        }
    }
}
