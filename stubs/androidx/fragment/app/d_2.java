package androidx.fragment.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import model.TextHolder;

/**
 * Stand-in for the vendor kit's base Application (not an androidx class; the kit can't be had here).
 * Holds the kit's process-wide flags and the hooks the app overrides: its extra items, the names and
 * base URL of its config files (nothing is fetched here), and whether an app-open ad may show over an
 * activity.
 */
public abstract class d_2 extends Application {
    /** Set once saved data flags were restored at the start. */
    public static boolean a = false;
    /** Whether a prompt may still be shown in this session; a prompt that shows clears it. */
    public static boolean b = true;
    private static final Set<String> visitedLabels = new HashSet<>();

    /** Labels of the sites already handled in this session. */
    public static Set<String> c() {
        return visitedLabels;
    }

    public abstract ArrayList<TextHolder> a();

    public abstract String d(Context context);

    public abstract String e(Context context);

    public abstract String f(Context context);

    public boolean j(Activity activity) {
        return activity != null;
    }
}
