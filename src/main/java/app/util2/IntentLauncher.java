package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Whether this app is the device's default browser (the app that opens web links); opens an app's page in
 * the store (a subclass may add a suffix, such as a referrer, to the page's address).
 */
public class IntentLauncher {
    public static boolean isDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    public String getSuffix(Context context) {
        return "";
    }

    /** Opens the store page of packageName: in the store app, or in a browser when inBrowser or no store app is there. */
    public void openInApp(Activity activity, String packageName, boolean inBrowser) {
        String query = "details?id=" + packageName + getSuffix(activity);
        if (!inBrowser) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
