/*
 * Opens a URL built from baseUrl in an outside activity, routing it to preferredPackage when that
 * package is installed. It also reports, from a cached flag, whether a marker string marks a
 * default build. The singleton carries no instance state; every field is static.
 */
package app.download.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.diagnostics.PackageHelper;
import app.ids.CipherStrings;

public class LinkLauncher {
    private static LinkLauncher instance;
    public static final String preferredPackage = CipherStrings.decrypt("", "");
    public static final String linkFirst = CipherStrings.decrypt("", "");
    public static final String linkSecond = CipherStrings.decrypt("", "");
    public static final String linkThird = CipherStrings.decrypt("", "");
    public static final String baseUrl = CipherStrings.decrypt("", "");
    /**
     * Null until the first isDefaultBuild call, then fixed for the life of the process. The
     * context argument is never read.
     */
    private static Boolean cachedDefaultBuildFlag = null;

    private LinkLauncher() {
    }

    public static synchronized LinkLauncher getInstance() {
        if (instance == null) {
            instance = new LinkLauncher();
        }
        return instance;
    }

    public static boolean isDefaultBuild(Context context) {
        if (cachedDefaultBuildFlag == null) {
            String marker = CipherStrings.decrypt("", "");
            // An empty marker, or one that does not end with the second CipherStrings.decrypt
            // value, counts as a default build.
            if (TextUtils.isEmpty(marker) || !marker.endsWith(CipherStrings.decrypt("", ""))) {
                cachedDefaultBuildFlag = true;
            } else {
                cachedDefaultBuildFlag = false;
            }
        }
        return cachedDefaultBuildFlag;
    }

    /**
     * The URL is baseUrl + url, plus a trailing CipherStrings.decrypt suffix when appendSuffix is
     * true. A null url is appended as the text "null".
     */
    public void openLink(Context context, String url, boolean appendSuffix) {
        try {
            final Intent intent = new Intent(CipherStrings.decrypt("", ""));
            if (appendSuffix)
                intent.setData(Uri.parse(baseUrl + url + CipherStrings.decrypt("", "")));
            else
                intent.setData(Uri.parse(baseUrl + url));

            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
            // activity, such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (PackageHelper.isPackageInstalled(context, preferredPackage)) {
                intent.setPackage(preferredPackage);
            }
            // Only ActivityNotFoundException is caught. When no app handles the intent, the trace
            // is printed and the call returns quietly.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
