package app.metrics;

import android.content.Context;

/** dp to pixels at the context's screen density. */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
