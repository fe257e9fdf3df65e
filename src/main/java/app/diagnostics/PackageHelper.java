/*
 * Static helpers around PackageManager and Intents. They read this app's version code, test
 * whether another package is installed, and open a URI in a chosen package, falling back to any
 * handler.
 */
package app.diagnostics;

import app.ids.CipherStrings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class PackageHelper {
    
    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // getLongVersionCode exists from API 28 (P). Casting it to int keeps only its low 32
            // bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 tells the caller the lookup failed.
            return 0;
        }
    }
    
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any Throwable, including NameNotFoundException, leaves packageInfo null, so the
            // package counts as not installed and an error line is logged.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 8192);
        } catch (Throwable th) {
        }
        if (packageInfo == null) {
            Log.e(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + packageName);
            return false;
        }
        return true;
    }
    
    public static void openUri(Context context, String uriString) {
        try {
            Intent intent = new Intent(CipherStrings.decrypt("", ""), Uri.parse(uriString));
            // setFlags replaces any flags on the intent rather than adding to them.
            intent.setFlags(268435456);
            intent.setPackage(CipherStrings.decrypt("", ""));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback rebuilds the intent without setPackage, so any matching app may handle
            // it. If this also fails, the exception reaches the caller.
            Intent intent = new Intent(CipherStrings.decrypt("", ""), Uri.parse(uriString));
            intent.setFlags(268435456);
            context.startActivity(intent);
        }
    }
}
