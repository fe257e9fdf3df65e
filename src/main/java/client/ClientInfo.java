/*
 * Collects who sends a report in one object built by get(): this app's package, version name and
 * version code, the device's SDK level, maker and model, and the default locale's language tag.
 */
package client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/** Who sends a report: this app's package and version, and the device. */
public class ClientInfo {
    public final String packageName;
    public final String versionName;
    public final long versionCode;
    public final int sdkInt;
    public final String device;
    public final String language;

    /**
     * The device values are read when the object is built, so a later locale change doesn't show
     * in it. The device name joins maker and model, so "Acme" and "X1" give "Acme X1".
     */
    private ClientInfo(String packageName, String versionName, long versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.sdkInt = Build.VERSION.SDK_INT;
        this.device = Build.MANUFACTURER + " " + Build.MODEL;
        this.language = Locale.getDefault().toLanguageTag();
    }

    public static ClientInfo get(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package manager can't find this app's own package, the version is "" and 0
            // instead of throwing.
            return new ClientInfo(context.getPackageName(), info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return new ClientInfo(context.getPackageName(), "", 0);
        }
    }
}
