/*
 * A lazily created singleton that checks whether the app may post notifications and opens the
 * system screen for changing this. The check returns false whenever the compat query throws.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.ids.CipherStrings;

public class NotificationPermission {

    private static NotificationPermission instance;

    public static NotificationPermission getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each building an
        // instance.
        if (instance == null) {
            synchronized (NotificationPermission.class) {
                if (instance == null) {
                    instance = new NotificationPermission();
                }
            }
        }
        return instance;

    }

    private NotificationPermission() {
    }

    public boolean areNotificationsEnabled(Context context) {

        try {
            return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
        }catch (Exception e) {
            return false;
        }
    }

    public void openNotificationSettings(Context context) {
        // API 26 and later receive only the package name as an extra; older versions receive the
        // package name and also the app's uid, under their own action and keys.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent();
            intent.setAction(CipherStrings.decrypt("", ""));
            intent.putExtra(CipherStrings.decrypt("", ""), context.getPackageName());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(CipherStrings.decrypt("", ""));
            intent.putExtra(CipherStrings.decrypt("", ""), context.getPackageName());
            intent.putExtra(CipherStrings.decrypt("", ""), context.getApplicationInfo().uid);
            context.startActivity(intent);
        }
    }
}
