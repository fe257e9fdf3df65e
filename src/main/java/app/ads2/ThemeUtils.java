/*
 * Theme and tint helpers: colors come from color resources or a theme attribute, and drawables are
 * loaded, mutated and tinted with those colors.
 */
package app.ads2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.ids.ColorIds;

public class ThemeUtils {

    private static final TypedValue typedValue = new TypedValue();

    /**
     * Reads the attribute at index 0 of the styled array, returns 0 when it is unset, and recycles
     * the array so it can be reused.
     */
    public static int resolveColorAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, ColorIds.accent);
    }

    public static int getSecondaryColor(Context context) {
        return ContextCompat.getColor(context, ColorIds.secondary);
    }

    public static int getPrimaryColor(Context context) {
        return resolveColorAttr(context, android.R.attr.colorPrimary);
    }

    /**
     * Chooses the accent or secondary color, then applies it with SRC_IN so the drawable's visible
     * pixels take the tint while keeping their alpha.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getTintedDrawable(Context context, int drawableRes, boolean useAccent) {
        int tintColor = useAccent ? getAccentColor(context) : getSecondaryColor(context);
        Drawable drawable = loadDrawable(context, drawableRes);
        // Mutating first gives this drawable its own state, so the color filter does not carry
        // over to other drawables loaded from the same resource.
        drawable.mutate(); // Avoid affecting other instances
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private static Drawable loadDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Tints through DrawableCompat.setTint rather than a color filter. The mutate call beforehand
     * keeps the tint from spreading to drawables that share state with this one.
     */
    public static void applyTint(Context context, Drawable drawable, int colorIdRes) {
        drawable.mutate(); // avoid affecting other instances
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorIdRes));
    }
}
