package androidx.core.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Vendor kit (not androidx): the vendor's base activity. f tells whether one of the app's screens is
 * in the foreground (resumed); the app shows in-app notices only then, and system notifications else.
 */
public class i_2 extends AppCompatActivity {
    public static boolean f;

    @Override
    protected void onResume() {
        super.onResume();
        f = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        f = false;
    }
}
