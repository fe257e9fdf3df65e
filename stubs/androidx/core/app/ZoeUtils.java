package androidx.core.app;

import android.content.Context;

/**
 * Stand-in for the vendor kit's ZoeUtils (not an androidx class), which can't be had here.
 * {@code a(Context, String)} prepares a line for the diagnostic log file; it hands the line back
 * unchanged.
 */
public final class ZoeUtils {
    public static String a(Context context, String line) {
        return line;
    }
}
