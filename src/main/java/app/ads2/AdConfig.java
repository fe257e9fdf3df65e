/*
 * Static getters for ad-related settings, each backed by a preference read with a built-in
 * default. A null context returns a fixed value in most getters without touching storage, and many
 * results change when AppConfig reports it is initialized or when MediaRecordHelper reports
 * availability. The host name, remote URL, app id, token, keyword list and one boolean are
 * memoized in static fields, so preference changes made after the first successful read are not
 * seen by these getters unless a setter replaces the cached value.
 */
package app.ads2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

import app.util2.AppConfig;
import app.util2.GeneralUtils;
import app.util2.RemoteConfig;
import app.ids.CipherStrings;
import app.download.support.MediaRecordHelper;
import app.config.PrefsStore;
import app.logging.ErrorLogger;
import prefs.Preferences2;

/**
 * Ad-related configuration values read from preferences, with defaults.
 */
public class AdConfig extends RemoteConfig {

    /**
     * Filled lazily by getBlockedKeywords; an empty list counts as not loaded, so an empty or
     * unparsable preference is read and parsed again on every call.
     */
    private static ArrayList<String> blockedKeywords;
    /**
     * Memoized strings where empty means not loaded; the lookup repeats until a non-empty value is
     * stored.
     */
    private static String hostName, remoteUrl, appId;
    private static String overrideKey, cachedToken;
    /**
     * Once set to 1 or -1 it is never reset here, so the preference is read at most once per
     * process.
     */
    private static int cachedFlag; // 0=uncached, 1=true, -1=false

    /**
     * Returns the index of the first LocaleManager.languageNames entry matching the default
     * locale: entries containing the separator are compared with language, separator and country
     * joined, others with the language alone. Returns -1 when nothing matches or when an exception
     * is thrown, which is logged.
     */
    public static int getLanguageIndex(Context context) {
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();

            for (int i = 0; i < LocaleManager.languageNames.length; i++) {
                String name = LocaleManager.languageNames[i];

                boolean match = name.contains(CipherStrings.decrypt("", ""))
                        ? name.equals(language + CipherStrings.decrypt("", "") + country)
                        : name.equals(language);

                if (match) {
                    return i;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ErrorLogger.getInstance().logException(context, exception);
        }
        return -1;
    }

    public static boolean isPrimaryFlagEnabled(Context context) {
        if (context == null) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    /**
     * The preference is read only on API level 36 when Build.MANUFACTURER equals a fixed name,
     * ignoring case; every other device gets true.
     */
    public static boolean isManufacturerFlagEnabled(Context context) {
        if (context == null) return true;

        if (Build.VERSION.SDK_INT != 36) return true;

        if (!CipherStrings.decrypt("", "").equalsIgnoreCase(Build.MANUFACTURER)) return true;

        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true);
    }

    public static boolean isSecondaryFlagEnabled(Context context) {
        if (context == null) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    /**
     * An initialized AppConfig short-circuits to true without reading preferences;
     * isFreeUserFlagOn follows the same rule.
     */
    public static boolean isFreeUserFlagEnabled(Context context) {
        if (context == null || AppConfig.getInstance(context).isInitialized()) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    public static boolean isFreeUserFlagOn(Context context) {
        if (context == null || AppConfig.getInstance(context).isInitialized()) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    public static boolean isTertiaryFlagEnabled(Context context) {
        if (context == null) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true);
    }

    public static boolean isQuaternaryFlagEnabled(Context context) {
        if (context == null) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true);
    }

    public static boolean isFallbackFlagDisabled(Context context) {
        if (context == null) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    /**
     * When MediaRecordHelper is available a fixed value is returned and the cache is neither read
     * nor filled. Otherwise the PrefsStore value is loaded once, falling back to a fixed default
     * when empty.
     */
    public static String getCachedToken2(Context context) {
        if (context == null || MediaRecordHelper.isAvailable(context)) return CipherStrings.decrypt("", "");
        if (TextUtils.isEmpty(cachedToken)) {
            cachedToken = PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(cachedToken)) cachedToken = CipherStrings.decrypt("", "");
        }
        return cachedToken;
    }

    /**
     * Reads one key first; an initialized AppConfig replaces that result with a second key. Both
     * default to 6000.
     */
    public static int getTimeoutMs(Context context) {
        if (context == null) return 6000;
        int def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 6000);
        if (AppConfig.getInstance(context).isInitialized())
            def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 6000);
        return def;
    }

    /**
     * Defaults to 120000, or to 180000 from a different key when MediaRecordHelper is available.
     */
    public static int getRetryIntervalMs(Context context) {
        if (context == null) return 120000;
        int def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 120000);
        if (MediaRecordHelper.isAvailable(context)) def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 180000);
        return def;
    }
    
    /**
     * Parses the stored JSON array of strings into the cache. If parsing fails midway, entries
     * added before the failure stay, and a non-empty partial list is kept for good because the
     * method returns early on a non-empty cache.
     */
    private static ArrayList<String> getBlockedKeywords(Context context) {
        if (blockedKeywords == null) blockedKeywords = new ArrayList<>();
        if (!blockedKeywords.isEmpty()) return blockedKeywords;

        String def = Preferences2.getInstance().getString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        if (TextUtils.isEmpty(def)) def = CipherStrings.decrypt("", "");

        try {
            JSONArray jsonArray = new JSONArray(def);
            for (int i = 0; i < jsonArray.length(); i++) blockedKeywords.add(jsonArray.getString(i));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return blockedKeywords;
    }

    /**
     * Returns a fixed value while AppConfig.getCount() is below 87: a count of 86 gives the fixed
     * value, and 87 reaches the cached lookup.
     */
    public static String getHostName(Context context) {
        if (context == null || MediaRecordHelper.isAvailable(context)) return CipherStrings.decrypt("", "");
        if ((AppConfig.getInstance(context).getCount() < 87)) return CipherStrings.decrypt("", "");
        if (TextUtils.isEmpty(hostName)) {
            hostName = PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(hostName)) hostName = CipherStrings.decrypt("", "");
        }
        return hostName;
    }

    public static int getMaxCount(Context context) {
        if (context == null) return 60;
        return Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 60);
    }

    private static long getMinStorageBytes(Context context) {
        // The long literal keeps the product from overflowing int: 2 * 1024^3 = 2,147,483,648
        // exceeds Integer.MAX_VALUE.
        return 2L * 1024 * 1024 * 1024;
    }

    private static long getMaxStorageBytes(Context context) {
        // 8 * 1024^3 = 8,589,934,592 bytes.
        return 8L * 1024 * 1024 * 1024;
    }

    /**
     * Unlike most getters here, the context goes straight to Preferences2 without a null check.
     */
    public static int getMaxLoadTimeMs(Context context) {
        return Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 6000000);
    }

    /**
     * Memoized like the other strings but read through readString, not getString, and with no
     * null-context branch.
     */
    public static String getRemoteUrl(Context context) {
        if (TextUtils.isEmpty(remoteUrl)) {
            remoteUrl = Preferences2.getInstance().readString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(remoteUrl)) remoteUrl = CipherStrings.decrypt("", "");
        }
        return remoteUrl;
    }

    /**
     * Same two-key pattern as getTimeoutMs: the second key is used only when AppConfig is
     * initialized.
     */
    public static int getConnectTimeoutMs(Context context) {
        if (context == null) return 6000;
        int def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 6000);        
        AppConfig app = AppConfig.getInstance(context);
        if (app.isInitialized()) def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 6000);
        return def;
    }

    /**
     * An initialized AppConfig returns 60 directly. Otherwise the preference defaults are 60000,
     * or 120000 from a different key when MediaRecordHelper is available.
     */
    public static int getCacheExpiryMs(Context context) {
        if (context == null || AppConfig.getInstance(context).isInitialized()) return 60;
        int def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 60000);
        if (MediaRecordHelper.isAvailable(context)) def = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 120000);
        return def;
    }

    /**
     * Null context or an initialized AppConfig gives 1; otherwise the stored value, defaulting to
     * 0.
     */
    public static int getRequestLimit(Context context) {
        if (context == null || AppConfig.getInstance(context).isInitialized()) return 1;
        return Preferences2.getInstance().getInt(context, CipherStrings.decrypt("", ""), 0);
    }

    /**
     * Memoized from PrefsStore with a fixed fallback; unlike getHostName it has no
     * MediaRecordHelper or count check.
     */
    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            appId = PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(appId)) appId = CipherStrings.decrypt("", "");
        }
        return appId;
    }

    /**
     * Examples: total memory 0 gives 10; 1.5 GiB gives 6, as does exactly 2 GiB because the test
     * is <=; 4 GiB or 16 GiB gives 10. Any exception also yields 10.
     */
    public static int getStorageLevel(Context context) {
        int value;
        try {
            long totalMemory = GeneralUtils.getTotalMemory(context);
            if (totalMemory == 0L) return 10;
            if (totalMemory <= getMinStorageBytes(context)) {
                value = 6;
            } else {
                int flag = Long.compare(totalMemory, getMaxStorageBytes(context));
                if (flag < 0) value = 10; 
                else if (flag == 0) value = 10; 
                else value = 10;
            }
            return value;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 10;
        }
    }

    /**
     * Null context is false, and an initialized AppConfig is true without reading preferences;
     * otherwise the stored value, defaulting to false.
     */
    public static boolean shouldShowBanner(Context context) {
        if (context == null) return false;
        AppConfig app = AppConfig.getInstance(context);
        if (app.isInitialized()) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    /**
     * The preference key depends on initialization: initialized reads one key defaulting to true,
     * otherwise another key defaulting to false.
     */
    public static boolean shouldShowInterstitial(Context context) {
        if (context == null) return false;
        AppConfig app = AppConfig.getInstance(context);
        if (app.isInitialized()) return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true);
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    public static boolean shouldShowRewarded(Context context) {
        if (context == null) return false;
        AppConfig app = AppConfig.getInstance(context);
        if (app.isInitialized()) return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true);
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }

    /**
     * Substring match: with a keyword "timeout", the message "network timeout" returns true.
     * Messages starting with a fixed prefix are never matched, and an empty keyword list gives
     * false.
     */
    public static boolean matchesBlockedKeyword(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return false;
        if (msg.startsWith(CipherStrings.decrypt("", ""))) return false;
        for (String keyword : getBlockedKeywords(context)) if (msg.contains(keyword)) return true;
        return false;
    }

    public static boolean isNativeAdEnabled(Context context) {
        if (context == null) return true;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true);
    }

    /**
     * No null-context guard; the first call fixes the result for the rest of the process.
     */
    public static boolean isCachedFlagEnabled(Context context) {
        if (cachedFlag == 0) cachedFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), true) ? 1 : -1;
        return cachedFlag == 1;
    }

    public static void setOverrideKey(String key) {
        overrideKey = key;
    }

    /**
     * Passing null or an empty string makes the next getCachedToken2 call reload from PrefsStore.
     */
    public static void setCachedToken(String token) {
        cachedToken = token;
    }

    /**
     * Null context or an initialized AppConfig gives false, the reverse of the true short-circuit
     * in isFreeUserFlagEnabled.
     */
    public static boolean isFlagDisabledForPremium(Context context) {
        if (context == null || AppConfig.getInstance(context).isInitialized()) return false;
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("", ""), false);
    }
}
