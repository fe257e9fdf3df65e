package app.db;

import android.os.SystemClock;
import android.view.View;

/** Click listeners that ignore a second tap within a short time (a double tap starts one job). */
public class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static void bindClicks(View.OnClickListener listener, View... views) {
        for (View view : views) {
            bindClick(listener, view);
        }
    }

    public static void bindClick(View.OnClickListener listener, View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < MIN_INTERVAL_MS) {
                return;
            }
            lastClickTime = now;
            listener.onClick(v);
        });
    }
}
