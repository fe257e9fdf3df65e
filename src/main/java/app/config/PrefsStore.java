/*
 * Reads and writes app settings in one SharedPreferences file and resolves config lookups against
 * two JSON sources. Each accessor goes through getPrefs with a key obtained from
 * CipherStrings.decrypt, and writes use apply(). The typed config lookups check the JSON held in
 * RemoteConfigFetcher first, but only while isRemoteEnabled allows it. They then check the JSON
 * stored in preferences via getPrefsJson, and return the caller's default when neither source has
 * the key. getExpiryTime combines the timestamp written by saveCurrentTime with the day count read
 * by getExpiryDays.
 */
package app.config;

import app.ids.CipherStrings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Persists and retrieves app configuration values via {@link SharedPreferences}
 * and remote config.
 */
public class PrefsStore {

    public static void setFirstInt(Context baseContext, int value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        PrefsStore.getPrefs(baseContext).edit().putInt(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setNonEmptyFirstString(Context baseContext, String value) {
        // An empty value is skipped, so an earlier stored value survives. A null value throws
        // NullPointerException from equals.
        if (!value.equals("")) {
            PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
        }
    }

    public static void setSecondString(Context baseContext, String value) {
        PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setThirdString(Context baseContext, String value) {
        PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
    }

    /**
     * Stores the current system time (ms).
     */
    public static void saveCurrentTime(Context baseContext) {
        // Wall-clock milliseconds, later read back by getExpiryTime as its base.
        PrefsStore.getPrefs(baseContext).edit().putLong(CipherStrings.decrypt("", ""), System.currentTimeMillis()).apply();
    }

    public static void setBoolean(Context baseContext, boolean value) {
        PrefsStore.getPrefs(baseContext).edit().putBoolean(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setFourthInt(Context baseContext, int value) {
        PrefsStore.getPrefs(baseContext).edit().putInt(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setFifthString(Context baseContext, String value) {
        PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setSixthString(Context baseContext, String value) {
        PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setNonEmptySeventhString(Context baseContext, String value) {
        // Same empty-skip and null rule as setNonEmptyFirstString.
        if (!value.equals("")) {
            PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
        }
    }

    public static void setEighthInt(Context baseContext, int value) {
        PrefsStore.getPrefs(baseContext).edit().putInt(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setNonEmptyNinthString(Context baseContext, String value) {
        if (!value.equals("")) {
            PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
        }
    }

    public static void setNonEmptyTenthString(Context baseContext, String value) {
        if (!value.equals("")) {
            PrefsStore.getPrefs(baseContext).edit().putString(CipherStrings.decrypt("", ""), value).apply();
        }
    }

    public static void setEleventhInt(Context baseContext, int value) {
        PrefsStore.getPrefs(baseContext).edit().putInt(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setTwelfthInt(Context baseContext, int value) {
        PrefsStore.getPrefs(baseContext).edit().putInt(CipherStrings.decrypt("", ""), value).apply();
    }

    public static void setThirteenthInt(Context baseContext, int value) {
        PrefsStore.getPrefs(baseContext).edit().putInt(CipherStrings.decrypt("", ""), value).apply();
    }

    /**
     * Returns {@code false} if the stored config JSON holds the remote switch with a value
     * other than {@code 1}, otherwise {@code true}.
     */
    public static boolean isRemoteEnabled(Context baseContext) {
        // Reads the preferences JSON, not the remote one, so remote lookups are switched by a
        // locally stored value.
        String jsonString = PrefsStore.getPrefsJson(baseContext);

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // The switch is only honoured when its key is present. A stored 0 gives false and
                // 1 gives true. A missing key, an empty string or a parse error all give true, and
                // a non-numeric value falls back to optInt's 1 and also gives true.
                if (json.has(CipherStrings.decrypt("", ""))) {
                    return json.optInt(CipherStrings.decrypt("", ""), 1) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static int getFirstInt(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getInt(CipherStrings.decrypt("", ""), 0);
    }

    /**
     * primaryKey picks which remote-config entry holds the JSON; a null or empty primaryKey
     * selects a fixed entry.
     */
    public static boolean getBooleanFlag(Context baseContext, String primaryKey, String key, boolean defaultValue) {
        String jsonString;

        if (PrefsStore.isRemoteEnabled(baseContext)) {
            try {
                String remoteKey = TextUtils.isEmpty(primaryKey) ? CipherStrings.decrypt("", "") : primaryKey;
                // The first getInstance(null) call creates the fetcher without a callback, and
                // creating it also starts a fetch.
                jsonString = RemoteConfigFetcher.getInstance(null)
                        .getString(remoteKey, "");

                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject json = new JSONObject(jsonString);

                    // The has() check lets a missing key fall through to the local JSON. A present
                    // key whose value is not a boolean or "true"/"false" returns defaultValue
                    // without consulting the local JSON.
                    if (json.has(key)) {
                        return json.optBoolean(key, defaultValue);
                    }
                }
            } catch (Exception e) {
                // Parse or fetch errors are swallowed, and the lookup continues with the local
                // JSON.
                e.printStackTrace();
            }
        }

        jsonString = PrefsStore.getPrefsJson(baseContext);

        // getPrefsJson defaults to "", so a missing preference skips parsing.
        if (!jsonString.equals("")) {
            try {
                JSONObject json = new JSONObject(jsonString);

                if (json.has(key)) {
                    return json.optBoolean(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when neither source holds the key or both failed to parse.
        return defaultValue;
    }

    public static boolean getBooleanWithDefault(Context baseContext, String key, boolean defaultValue) {
        // A null primaryKey selects the default remote entry.
        return PrefsStore.getBooleanFlag(baseContext, null, key, defaultValue);
    }

    public static int getIntWithDefault(Context baseContext, String key, int defaultValue) {
        return PrefsStore.getIntFromConfig(baseContext, null, key, defaultValue);
    }

    /**
     * Uses the same two-source order as getBooleanFlag. For example, with remote {"n":3}, local
     * {"n":7} and default 5, the result is 3. A remote JSON without n gives 7, and neither source
     * holding n gives 5.
     */
    public static int getIntFromConfig(Context baseContext, String primaryKey, String key, int defaultValue) {
        String jsonString;

        if (PrefsStore.isRemoteEnabled(baseContext)) {
            try {
                String remoteKey = TextUtils.isEmpty(primaryKey) ? CipherStrings.decrypt("", "") : primaryKey;
                jsonString = RemoteConfigFetcher.getInstance(null)
                        .getString(remoteKey, "");

                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject json = new JSONObject(jsonString);

                    if (json.has(key)) {
                        return json.optInt(key, defaultValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        jsonString = PrefsStore.getPrefsJson(baseContext);

        if (!jsonString.equals("")) {
            try {
                JSONObject json = new JSONObject(jsonString);

                if (json.has(key)) {
                    return json.optInt(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static String getStringFromConfig(Context baseContext, String key, String defaultValue) {
        return PrefsStore.getStringWithDefault(baseContext, null, key, defaultValue);
    }

    /**
     * optString turns non-string values into text, so a stored 3 comes back as "3".
     */
    public static String getStringWithDefault(Context baseContext, String primaryKey, String key, String defaultValue) {
        String jsonString;

        if (PrefsStore.isRemoteEnabled(baseContext)) {
            try {
                String remoteKey = TextUtils.isEmpty(primaryKey) ? CipherStrings.decrypt("", "") : primaryKey;

                jsonString = RemoteConfigFetcher.getInstance(null)
                        .getString(remoteKey, "");

                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject json = new JSONObject(jsonString);

                    if (json.has(key)) {
                        return json.optString(key, defaultValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        jsonString = PrefsStore.getPrefsJson(baseContext);

        if (!jsonString.equals("")) {
            try {
                JSONObject json = new JSONObject(jsonString);

                if (json.has(key)) {
                    return json.optString(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static String getStringA(Context baseContext) {
        // Returns "" when the key was never stored.
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    public static String getPrefsJson(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    public static String getStringB(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    /**
     * Returns the absolute path of a fixed subdirectory of getFilesDir(), creating it if needed.
     * It returns "" when the files dir does not exist, when mkdir fails, or when anything throws.
     */
    public static String getCacheDirectory(Context baseContext) {
        String path = "";

        try {
            File filesDir = baseContext.getFilesDir();

            if (filesDir.exists()) {
                File keysDir = new File(filesDir.getAbsolutePath() +
                        File.separator +
                        CipherStrings.decrypt("", ""));

                if (!keysDir.exists()) {
                    // mkdir creates a single level, which is enough because its parent, the files
                    // dir, was just checked to exist.
                    if (keysDir.mkdir()) {
                        path = keysDir.getAbsolutePath();
                    }
                } else {
                    path = keysDir.getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return path;
    }

    public static int getIntDefault5(Context baseContext) {
        // Resolved through the remote-then-local JSON chain; 5 when no source has the key.
        return PrefsStore.getIntWithDefault(baseContext, CipherStrings.decrypt("", ""), 5);
    }

    public static int getIntDefault100(Context baseContext) {
        return PrefsStore.getIntWithDefault(baseContext, CipherStrings.decrypt("", ""), 100);
    }

    /**
     * Returns the stored timestamp (ms) plus {@link #getExpiryDays} days.
     */
    public static long getExpiryTime(Context baseContext) {
        long savedTime = PrefsStore.getPrefs(baseContext).getLong(CipherStrings.decrypt("", ""), 0);
        // The long literal keeps the product from overflowing. An int product would overflow from
        // 25 days on (25 × 86,400,000 > 2,147,483,647). For example, a saved time of 1,000,000
        // with 5 days gives 1,000,000 + 432,000,000 = 433,000,000. If nothing was saved, the base
        // is 0.
        return savedTime + (PrefsStore.getExpiryDays(baseContext) * 86400000L);
    }

    /**
     * Ignores baseContext and the isRemoteEnabled switch, and asks the remote source only.
     */
    public static String getConfigString(Context baseContext, String key, String default_value) {
        try {
            return RemoteConfigFetcher.getInstance(null)
                    .getString(key, default_value);
        } catch (Exception e) {
            e.printStackTrace();
            return default_value;
        }
    }

    public static int getIntDefault2(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getInt(CipherStrings.decrypt("", ""), 2);
    }

    public static String getStringC(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    public static String getStringD(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    public static String getStringE(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    public static int getIntZero(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getInt(CipherStrings.decrypt("", ""), 0);
    }

    public static SharedPreferences getPrefs(Context context) {
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            return context.getSharedPreferences(CipherStrings.decrypt("", ""), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return context.getSharedPreferences(CipherStrings.decrypt("", ""), 0);
        }
    }

    public static String getStringF(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getString(CipherStrings.decrypt("", ""), "");
    }

    public static int getExpiryDays(Context baseContext) {
        // Defaults to 5 days when nothing is stored, which feeds getExpiryTime.
        return PrefsStore.getPrefs(baseContext).getInt(CipherStrings.decrypt("", ""), 5);
    }

    public static int getIntG(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getInt(CipherStrings.decrypt("", ""), 0);
    }

    public static int getIntH(Context baseContext) {
        return PrefsStore.getPrefs(baseContext).getInt(CipherStrings.decrypt("", ""), 0);
    }
}
