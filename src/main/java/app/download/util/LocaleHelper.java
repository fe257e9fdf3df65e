/*
 * Picks values that depend on locale and configuration: a country code, a localized string from a
 * JSON config array, and checks of text against keyword and prefix lists. Values are read through
 * app.config.PrefsStore and this package's PrefsStore. Most lookup and parsing failures are caught
 * and printed, and some are also sent to ErrorLogger, so callers get a fallback value. Two static
 * caches, the country and the prefix list, last for the process once filled.
 */
package app.download.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.logging.ErrorLogger;

public class LocaleHelper {
    public static final String defaultValue = CipherStrings.decrypt("", "");
    public static final String settingKey = CipherStrings.decrypt("", "");

    /**
     * Set only from a saved config value. The country taken from the default locale is returned
     * without being cached.
     */
    private static String cachedCountry;
    /**
     * Filled once by loadSupportedPrefixes and then reused. The fill runs again only if the list
     * is found empty.
     */
    private static ArrayList<String> cachedPrefixes = new ArrayList<>();

    /**
     * Lookup order is the cached country, then the saved config value (cached when non-empty),
     * then the default locale's country, then a CipherStrings.decrypt constant. Any exception
     * jumps straight to that constant.
     */
    public static String getCountryCode(Context ctx) {
        if (!TextUtils.isEmpty(cachedCountry)) {
            return cachedCountry;
        }
        try {
            String savedCountry = app.config.PrefsStore.getConfigString(ctx, CipherStrings.decrypt("", ""), "");
            if (!TextUtils.isEmpty(savedCountry)) {
                cachedCountry = savedCountry;
                return savedCountry;
            }
            Locale defloc = Locale.getDefault();
            if (defloc != null) {
                String country = defloc.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    return country;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return CipherStrings.decrypt("", "");
    }

    /**
     * Finds the position of the device locale in the locale code list and returns the JSON array
     * entry at that position. A code containing the separator must equal language + separator +
     * country; any other code must equal the language alone. For example, with language pt and
     * country BR, a plain pt code matches at once. The first matching code wins.
     */
    private static String findLocalizedValue(Context context, JSONArray jsonArray) {
        String localizedValue = "";
        try {
            Locale currentLocale = Locale.getDefault();
            String language = currentLocale.getLanguage();
            String country = currentLocale.getCountry();
            String[] countryCodes = loadLocaleCodes(context);
            int idx = -1;
            for (int i = 0; i < countryCodes.length; i++) {
                String code = countryCodes[i];
                boolean match = code.contains(CipherStrings.decrypt("", ""))
                        ? code.equals(language + CipherStrings.decrypt("", "") + country)
                        : code.equals(language);
                if (match) {
                    idx = i;
                    break;
                }
            }
            // Guards both ends: -1 means no code matched, and the config array may be shorter than
            // the code list. Either case leaves the result empty.
            if (idx >= 0 && idx < jsonArray.length()) {
                localizedValue = jsonArray.optString(idx, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().logException(context, ex);
        }
        return localizedValue;
    }

    /**
     * Returns 23 built-in codes, overwritten slot by slot from a config JSON array when one is
     * present. A shorter array replaces only the leading slots. A longer one throws
     * ArrayIndexOutOfBoundsException at index 23, which the catch absorbs after all 23 slots are
     * replaced. Malformed JSON throws before any slot changes.
     */
    private static String[] loadLocaleCodes(Context context) {
        String[] codes = new String[]{
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", "")
        };

        try {
            String fromConfig = app.config.PrefsStore.getStringFromConfig(context, CipherStrings.decrypt("", ""), "");
            if (!TextUtils.isEmpty(fromConfig)) {
                JSONArray jArr = new JSONArray(fromConfig);
                for (int i = 0; i < jArr.length(); i++) {
                    codes[i] = jArr.getString(i);
                }
            }
        } catch (Exception ert) {
            ert.printStackTrace();
        }

        return codes;
    }

    /**
     * Both bounds are the fixed value 20, and neither reads its context.
     */
    public static int getMinCount(Context context) {
        return 20;
    }

    public static int getMaxCount(Context context) {
        return 20;
    }

    /**
     * Returns the config entry under key, chosen by an index stored in this package's PrefsStore,
     * which differs from the app.config.PrefsStore that supplies the JSON. Missing or unparsable
     * config, a missing key, or an empty chosen entry falls back to the defaultResId resource. For
     * example, index 2 against an array of length 2 matches neither branch, so the resource is
     * returned.
     */
    public static String getStringOrDefault(Context context, int defaultResId, String key) {
        String configValue = "";
        try {
            String configStr = app.config.PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), "");
            if (!TextUtils.isEmpty(configStr)) {
                JSONObject config = new JSONObject(configStr);
                JSONArray jsonArray = config.getJSONArray(key);
                int indexFromPrefs = PrefsStore.getInstance(context).getInt(CipherStrings.decrypt("", ""), 0);
                // A negative index picks the entry matching the device locale
                if (indexFromPrefs < 0) {
                    configValue = findLocalizedValue(context, jsonArray);
                } else if (indexFromPrefs < jsonArray.length()) {
                    configValue = jsonArray.optString(indexFromPrefs, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().logException(context, ex);
        }
        if (TextUtils.isEmpty(configValue)) {
            // This call sits outside the try, so an unknown resource id throws to the caller.
            configValue = context.getString(defaultResId);
        }
        return configValue;
    }

    /**
     * Starts with four built-in prefixes, then appends entries from a JSON array kept in the prefs
     * JSON and from a JSON array in config, skipping any already present. It only runs while the
     * cache is empty. A parse failure stops the fill at that point, keeping the entries added so
     * far.
     */
    private static ArrayList<String> loadSupportedPrefixes(Context context) {
        if (cachedPrefixes == null) {
            cachedPrefixes = new ArrayList<>();
        }
        if (cachedPrefixes.size() == 0) {
            cachedPrefixes.add(CipherStrings.decrypt("", ""));
            cachedPrefixes.add(CipherStrings.decrypt("", ""));
            cachedPrefixes.add(CipherStrings.decrypt("", ""));
            cachedPrefixes.add(CipherStrings.decrypt("", ""));
            try {
                String jsonStr = app.config.PrefsStore.getPrefsJson(context);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                        // The value is JSON text stored as a string, so it is parsed a second time
                        // into an array. If that parse throws, the config source below is skipped
                        // as well.
                        String valueStr = jsonObject.optString(CipherStrings.decrypt("", ""), "");
                        JSONArray array = new JSONArray(valueStr);
                        for (int i = 0; i < array.length(); i++) {
                            if (!cachedPrefixes.contains(array.getString(i))) {
                                cachedPrefixes.add(array.getString(i));
                            }
                        }
                    }
                }

                String valuePrefixes = app.config.PrefsStore.getStringFromConfig(context, CipherStrings.decrypt("", ""), "");
                if (!TextUtils.isEmpty(valuePrefixes)) {
                    JSONArray arr = new JSONArray(valuePrefixes);
                    for (int i = 0; i < arr.length(); i++) {
                        if (!cachedPrefixes.contains(arr.getString(i))) {
                            cachedPrefixes.add(arr.getString(i));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cachedPrefixes;
    }

    public static boolean matchesStoredSetting(Context context) {
        // Reads the stored setting with a decrypted default. Null or empty results are replaced
        // before comparing, so equals never runs on null.
        String storedValue = app.config.PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        if (TextUtils.isEmpty(storedValue)) {
            storedValue = CipherStrings.decrypt("", "");
        }
        return storedValue.equals(CipherStrings.decrypt("", ""));
    }

    public static boolean matchesAlternateSetting(Context context) {
        String storedValue = app.config.PrefsStore.getConfigString(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        if (TextUtils.isEmpty(storedValue)) {
            storedValue = CipherStrings.decrypt("", "");
        }
        // Same shape as matchesStoredSetting, with its own key, defaults and target value.
        return CipherStrings.decrypt("", "").equals(storedValue);
    }

    /**
     * A null context or empty text returns false before any contains check. Unlike
     * startsWithAnyPrefix, this match is case-sensitive.
     */
    public static boolean matchesAnyKeyword(Context context, String text) {
        return context != null
                && !TextUtils.isEmpty(text)
                && (text.contains(CipherStrings.decrypt("", ""))
                || text.contains(CipherStrings.decrypt("", ""))
                || text.contains(CipherStrings.decrypt("", "")));
    }

    /**
     * Lowercases both the text and each prefix, so matching ignores case. The first call fills the
     * prefix cache.
     */
    public static boolean startsWithAnyPrefix(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            for (String prefix : loadSupportedPrefixes(context)) {
                if (text.toLowerCase().startsWith(prefix.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
