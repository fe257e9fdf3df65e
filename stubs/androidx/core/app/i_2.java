package androidx.core.app;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Vendor kit (not androidx): the vendor's base activity. f tells whether one of the app's screens is
 * in the foreground (resumed); the app shows in-app notices only then, and system notifications else;
 * paused tells the same of one screen.
 * edgeToEdge keeps a screen's content clear of the system bars where Android 15 draws it edge to edge.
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

    public void edgeToEdge(View target) {
        if (Build.VERSION.SDK_INT >= 35) {
            target.setFitsSystemWindows(true);
        }
    }
}
