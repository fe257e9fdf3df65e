package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Vendor kit (not androidx): the install-source licence check of the older splash. a(activity, storeUrl)
 * holds only when the app was installed by the store whose page storeUrl is; else it sends the user to
 * that page, ends the screen and answers false. Nothing here lets any other install pass.
 */
public final class ZoeUtils {
    static final String STORE_PACKAGE = "com.android.vending";

    private ZoeUtils() {
    }

    public static boolean a(Activity activity, String storeUrl) {
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        if (STORE_PACKAGE.equals(installer)) {
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (Exception ignored) {
            // no app takes the store page
        }
        activity.finish();
        return false;
    }
}
