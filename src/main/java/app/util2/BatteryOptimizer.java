/*
 * A lazily created singleton that reports whether the app is exempt from battery optimization and
 * opens a system screen asking for that exemption.
 */
package app.util2;


import app.ids.CipherStrings;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

public class BatteryOptimizer {
    private static BatteryOptimizer sInstance;

    private BatteryOptimizer() {
    }

    public static BatteryOptimizer getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryOptimizer();
        }
        return sInstance;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        // Starts as true, so a null service or any caught exception reports the app as already
        // exempt.
        boolean isIgnoring = true;
        try {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager)
                    context.getSystemService(CipherStrings.decrypt("", ""));
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIgnoring;
    }

    public void requestIgnoreBatteryOptimizations(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(CipherStrings.decrypt("", ""));
            // The data URI is the decrypted prefix with the package name appended directly, with
            // no separator added.
            intent.setData(Uri.parse(CipherStrings.decrypt("", "") + packageName));
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
