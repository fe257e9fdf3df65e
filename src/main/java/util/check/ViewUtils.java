package util.check;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

/**
 * Helper functions for window sizes and view hierarchies.
 */
public final class ViewUtils {

    public interface SizeListener {
        void onSizeChanged(float width, float height, float pixelDensity);
    }

    /**
     * Computes the maximum window metrics of the activity found by looking through the specified
     * context's wrapper chain and passes its width, height and the display density to the
     * listener. Nothing happens if no activity is found.
     *
     * @param context The current context
     * @param listener A listener for the computed size
     */
    public static void measureWindow(Context context, ViewUtils.SizeListener listener) {
        Activity activity = findActivity(context);
        if (activity != null) {
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(activity);
            listener.onSizeChanged(
                    metrics.getBounds().width(), metrics.getBounds().height(),
                    context.getResources().getDisplayMetrics().density);
        }
    }

    public interface ViewPredicate {
        boolean matches(View view);
    }

    public static boolean hasFocusWithin(View view) {
        return anyChildMatches(view, ViewUtils::viewHasFocus);
    }

    /**
     * Look through the wrapper chain of the given context to find an activity.
     *
     * @param context The Context
     * @return The Activity at the base of the context wrappers, or null
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private static boolean viewHasFocus(View view) {
        return view.hasFocus();
    }

    /**
     * Determines whether the given view or any of its children (recursively) matches the
     * predicate.
     */
    public static boolean anyChildMatches(View group, ViewPredicate predicate) {
        if (group == null) {
            return false;
        }
        if (predicate.matches(group)) {
            return true;
        }
        if (group instanceof ViewGroup) {
            ViewGroup vgroup = (ViewGroup) group;
            for (int i = 0; i < vgroup.getChildCount(); i++) {
                if (anyChildMatches(vgroup.getChildAt(i), predicate)) {
                    return true;
                }
            }
        }

        return false;
    }

}
