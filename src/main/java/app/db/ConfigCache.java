package app.db;

import app.config.PrefsStore;

import app.ids.CipherStrings;

import android.content.Context;
import android.text.TextUtils;

/**
 * Caches a stored configuration string, falling back to a default value when none is stored.
 */
public class ConfigCache {

    private static String cachedValue;

    public static String getCachedValue(Context context) {
        if (cachedValue == null) {
            cachedValue = PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), "");

            if (TextUtils.isEmpty(cachedValue)) {
                cachedValue = CipherStrings.decrypt("", "");
            }
        }
        return cachedValue;
    }
}
