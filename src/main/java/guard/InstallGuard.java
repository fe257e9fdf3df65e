package guard;

import android.app.Activity;

import androidx.appcompat.widget.ZoeUtils;

/**
 * The splash's install-source licence check: the app goes on only when the store whose page storeUrl
 * is installed it. Any other install (sideloaded, another store, none known) is refused: the user is
 * sent to the store page and the screen ends. It is the same check the older splash made through the
 * vendor kit's ZoeUtils, so it hands on to that one.
 */
public final class InstallGuard {

    private InstallGuard() {
    }

    public static boolean verify(Activity activity, String storeUrl) {
        return ZoeUtils.a(activity, storeUrl);
    }
}
