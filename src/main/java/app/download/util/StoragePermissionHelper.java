/*
 * Reports, once per process, whether the app runs under scoped storage, caching the answer in a
 * three-state static.
 */
package app.download.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

@SuppressWarnings("deprecation")
public class StoragePermissionHelper {
    // 0 = not checked yet, 1 = scoped storage, -1 = legacy storage
    private static int legacyStorageState = 0;

    public static boolean isScopedStorage() {
        return checkScopedStorage(null);
    }

    /**
     * True only on API level R or later when external storage is not in legacy mode. The answer is
     * computed once, and the context is never read.
     */
    public static boolean checkScopedStorage(Context context) {

        if (legacyStorageState == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
                legacyStorageState = 1;
            } else {
                legacyStorageState = -1;
            }
        }
        return legacyStorageState == 1;
    }
}
