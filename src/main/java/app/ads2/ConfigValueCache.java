/*
 * Reads one config string from PrefsStore on first use and keeps it in a static field for the life
 * of the process. If the stored value is empty, defaultValue is used instead.
 */
package app.ads2;

import android.content.Context;
import android.text.TextUtils;

import app.config.PrefsStore;
import app.ids.CipherStrings;

public class ConfigValueCache {
    private static String cachedValue;

    public static final String prefKey = CipherStrings.decrypt("", "");
    public static final String prefName = CipherStrings.decrypt("", "");
    public static final String defaultValue = CipherStrings.decrypt("", "");

    public static String getConfigValue(Context context) {
        // PrefsStore is read again only while the cache is empty.
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), ConfigValueCache.defaultValue);
            if (TextUtils.isEmpty(cachedValue)) {
                cachedValue = defaultValue;
            }
        }
        return cachedValue;
    }
}
