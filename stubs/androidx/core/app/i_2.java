package androidx.core.app;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Vendor kit (not androidx): the vendor's base activity. f tells whether one of the app's screens is
 * in the foreground (resumed); the app shows in-app notices only then, and system notifications else;
 * paused tells the same of one screen.
 */
public class i_2 extends AppCompatActivity {
    public static boolean f;
    /** Whether this screen is paused (not in the foreground). */
    public boolean paused;

    @Override
    protected void onResume() {
        super.onResume();
        f = true;
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        f = false;
        paused = true;
    }

    /**
     * Edge-to-edge screens (API 35 draws behind the bars): the given view keeps clear of the status
     * bar at the top and of the navigation bar at the bottom.
     */
    public void edgeToEdge(View target) {
        if (target == null || Build.VERSION.SDK_INT < 35) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(0, bars.top, 0, bars.bottom);
                target.requestLayout();
            }
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
