/*
 * Text view that sets its four compound drawables from custom attributes when constructed,
 * optionally tinting the left one. They are applied as relative drawables, so the left and right
 * attributes become start and end and swap sides in right-to-left layouts.
 */
package videoplayer.videodownloader.downloader.twelve.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import videoplayer.videodownloader.downloader.R;

public class VectorDrawableTextView extends AppCompatTextView {

    public VectorDrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    void applyAttributes(Context context, AttributeSet attrs) {
        // With no attribute set, nothing is read and no drawables are set.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableTextView);
            Drawable drawableLeft = ta.getDrawable(R.styleable.VectorDrawableTextView_vdt_left_drawableSrc);
            Drawable drawableRight = ta.getDrawable(R.styleable.VectorDrawableTextView_vdt_right_drawableSrc);
            Drawable drawableBottom = ta.getDrawable(R.styleable.VectorDrawableTextView_vdt_bottom_drawableSrc);
            Drawable drawableTop = ta.getDrawable(R.styleable.VectorDrawableTextView_vdt_top_drawableSrc);

            // The white tint applies only to the left drawable, and only when this flag is true.
            boolean changeColor = ta.getBoolean(R.styleable.VectorDrawableTextView_vdt_change_color_to_white, false);

            if (null != drawableLeft && changeColor) {
                // mutate gives the drawable its own state, so the tint does not reach other views
                // that use the same resource.
                drawableLeft.mutate();
                DrawableCompat.setTint(drawableLeft, getResources().getColor(android.R.color.white));
            }

            // -1 marks the tint attribute as absent; a tint color set here overrides the white
            // tint, because it is applied afterwards.
            int tintColorResId = ta.getResourceId(R.styleable.VectorDrawableTextView_vdt_drawable_tint_color, -1);
            if (tintColorResId != -1 && null != drawableLeft) {
                drawableLeft.mutate();
                DrawableCompat.setTint(drawableLeft, getResources().getColor(tintColorResId));
            }

            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

            ta.recycle();
        }
    }

}
