/*
 * Wraps the creation of a BlendModeColorFilter from a color and a BlendMode in one static call.
 */
package app.graphics;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class BlendModeFilters {
    public static BlendModeColorFilter create(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }
}
