/*
 * Reads configuration values that were stored in Preferences2 under keys produced by
 * CipherStrings, and hands them to callers as strings, ints, booleans or match results. Most
 * getters cache their first answer in a static field and fall back to DefaultConfig or a literal
 * default when nothing usable is stored. Several checks pick a different preference key or default
 * depending on whether AppConfig reports itself initialized. Several gates also depend on
 * CountryCheck regions. The matcher methods test a caller's string against stored lists by
 * substring, exact equality or full regex match. reset() puts the fields it lists back to their
 * unread markers, so the next call to each getter reads preferences again.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import core.BaseConfig;
import core.DefaultConfig;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import prefs.Preferences2;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so the caches are process-wide and shared by every caller that uses
 * the same class loader.
 */
public class RemoteConfig extends BaseConfig {

    /**
     * Appended by matchesQArray, directly and through addDefaultEntries, to the list it compares
     * against; PREVIEW_ENTRY on the next line is appended alongside it each time.
     */
    public static final String CONTACT_ENTRY = CipherStrings.decrypt("","");
    public static final String PREVIEW_ENTRY = CipherStrings.decrypt("","");
    public static final String KEY_T0 = CipherStrings.decrypt("","");
    public static final String KEY_U0 = CipherStrings.decrypt("","");
    public static final String KEY_V0 = CipherStrings.decrypt("","");
    public static final String KEY_W0 = CipherStrings.decrypt("","");
    public static final String KEY_X0 = CipherStrings.decrypt("","");
    public static final String KEY_Y0 = CipherStrings.decrypt("","");
    public static final String KEY_Z0 = CipherStrings.decrypt("","");
    public static final String KEY_A0 = CipherStrings.decrypt("","");
    protected static final String KEY_B0 = CipherStrings.decrypt("","");
    public static final String KEY_C0 = CipherStrings.decrypt("","");
    /**
     * Raw JSON text behind matchesConfigArray; an empty value means not read yet, so an empty
     * stored value is read again on every call.
     */
    private static String cachedStringH = "";
    /**
     * Backs getStringI; it is re-read while empty and replaced by DefaultConfig.getImageBase when
     * the read yields nothing.
     */
    private static String cachedStringI = "";
    private static String cachedStringJ = "";

    private static String cachedStringL = "";
    private static String cachedStringM = "";
    private static String cachedStringN = "";

    private static String cachedStringP = "";
    private static String cachedStringT = "";
    /**
     * Entries for containsU3; an empty list triggers a reload, and reset() clears it in place
     * rather than replacing it.
     */
    private static ArrayList<String> cachedListU = new ArrayList<>();
    // Cached flags use 0 for "not loaded yet", 1 for enabled and -1 for disabled.
    private static int cachedFlagI = 0;
    private static int cachedFlagJ = 0;
    private static int cachedFlagK2 = 0;
    private static int cachedFlagL = 0;
    private static int cachedFlagM = 0;


    /**
     * Backs isFlagEEnabled despite its name, using the same 0/1/-1 encoding as the cached flags
     * above.
     */
    private static int flagO = 0;
    /**
     * Backs isFlagPEnabled; reset() does not touch it, so once read it keeps its value after a
     * reset.
     */
    private static int flagP = 0;
    private static int flagQ = 0;
    private static int cachedFlagR = 0;
    private static String cachedStringS = "";
    private static int cachedIntT = 0;

    /**
     * Uses null, not empty, as the unread marker, so a stored empty string is cached after one
     * read instead of being fetched again.
     */
    private static String cachedStringU = null;
    private static String cachedStringV = null;
    /**
     * Pieces of the stored list that matchesWArray produced with String.split, kept until reset()
     * nulls it.
     */
    private static String[] cachedSplitArray = null;
    private static int cachedFlagX = 0;
    /**
     * Parsed regex list for matchesYRegex; null means it has not been parsed yet.
     */
    private static JSONArray cachedArrayY;
    /**
     * Null means unread; reset() does not clear it, so matchesZRegex keeps its first read for the
     * life of the process.
     */
    private static String cachedStringZ;

    private static int cachedFlagZ = 0;
    private static int cachedFlagA0 = 0;
    /**
     * Backs getIntB; 0 means unread, and a stored non-positive value is replaced by 960 before it
     * is cached.
     */
    private static int cachedIntB0 = 0;
    /**
     * Backs isAndroid11QuirkDevice, using the same 0/1/-1 encoding.
     */
    private static int cachedFlagC0 = 0;
    public static int cachedIntD0 = 0;
    public static int cachedIntB;
    public static int cachedIntC;
    public static int cachedIntD;
    public static int cachedIntE;
    public static int cachedIntF;
    public static int cachedIntG;
    /**
     * Backs isManufacturerAndroid12; besides 1 and -1 it can hold whatever int was stored in
     * preferences.
     */
    private static int cachedFlagD0 = 0;

    private static int cachedFlagE0 = 0;

    public static int cachedVersion;
    /**
     * Null means unread, so an empty stored value is cached after one read.
     */
    private static String cachedStringF0;
    private static String cachedStringG0;

    private static String cachedStringH0;

    private static String cachedStringI0 = "";
    private static String cachedStringJ0 = "";
    private static String cachedStringK0 = "";
    /**
     * Maps regex patterns to ints for getMatchedCount; it is filled only while empty and reset()
     * does not clear it.
     */
    public static HashMap<String, Integer> hostCache;
    private static int cachedFlagL0 = 0;
    private static int cachedFlagM0 = 0;
    private static int cachedFlagN0 = 0;

    private static int cachedFlagO0 = 0;

    /**
     * Backs getIntP0; 0 means unread.
     */
    private static int cachedIntP0 = 0;

    private static int cachedFlagQ0 = 0;

    /**
     * Backs isFlagKEnabled.
     */
    private static int cachedFlagK;
    /**
     * Backs isFlagOEnabledCheck, not isFlagOEnabled, which uses cachedFlagO0.
     */
    private static int cachedFlagO;
    private static int cachedFlagV;
    /**
     * Parsed list for matchesQArray, including any entries appended while it was built.
     */
    private static JSONArray cachedArrayQ;

    public static String getVersion(Context context) {
        // The emptiness test, not a null test, decides whether to read, so an empty cache is
        // re-read on each call.
        if (TextUtils.isEmpty(cachedStringV)) {
            cachedStringV = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        }
        // A second fallback covers a stored value that exists but is empty; whatever it yields is
        // cached and returned.
        if (TextUtils.isEmpty(cachedStringV)) cachedStringV = CipherStrings.decrypt("","");
        return cachedStringV;
    }

    public static boolean isFlagZEnabled(Context context) {
        // The decision is made once; if AppConfig becomes initialized later, the cached answer
        // stays until reset().
        if (cachedFlagZ == 0) {
            // When AppConfig is initialized the flag is forced off without reading preferences;
            // this also switches off the region gates in getWhitelistArray, isFlagKEnabled,
            // matchesQArray, isFlagOEnabledCheck and isStringEqualsOutsideRegion.
            if (AppConfig.getInstance(context).isInitialized()) cachedFlagZ = -1;
            else {
                boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
                cachedFlagZ = hasFlag ? 1 : -1;
            }
        }
        return cachedFlagZ == 1;
    }

    /**
     * Finds the position in ResourceHolder.titles that fits the default locale, so that
     * getLocalizedString can pick the element with the same index from a stored array; returns -1
     * when nothing fits or on any error.
     */
    private static int getLanguageIndex(Context context) {
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage(); // e.g., "en", "zh"
            String country = locale.getCountry();
            String[] titles = ResourceHolder.titles;
            for (int i = 0; i < titles.length; i++) {
                String title = titles[i];
                // Titles holding the separator are compared against language, separator and
                // country joined together, and the others against the bare language. For a locale
                // with language en and country US, a joined title matches only if it equals en,
                // the separator and US in that order.
                if (title.contains(CipherStrings.decrypt("",""))) {
                    if (title.equals(language + CipherStrings.decrypt("","") + country)) {
                        // The first matching title wins, so where two titles fit, their order in
                        // the array decides.
                        return i;
                    }
                } else {
                    if (title.equals(language)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        return -1;
    }

    public static boolean isFlagQEnabled(Context context) {
        // Default true, read once and cached until reset().
        if (flagQ == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            flagQ = hasFlag ? 1 : -1;
        }
        return flagQ == 1;
    }

    public static String getStringU(Context context) {
        // Read only while null; the second null check keeps an absent value from being re-read on
        // every call.
        if (cachedStringU == null) {
            cachedStringU = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
            if (cachedStringU == null) cachedStringU = "";
        }
        return cachedStringU;
    }

    public static boolean isAndroid11QuirkDevice(Context context) {
        // Only API level 30 (Build.VERSION_CODES.R) devices can qualify; every other level returns
        // false before the cache is touched.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R) return false;
        if (cachedFlagC0 != 0) {
            return cachedFlagC0 == 1;
        }
        String brand = Build.BRAND;
        // A matching brand settles the answer at once; otherwise the model substring test below
        // decides.
        if (TextUtils.equals(brand, CipherStrings.decrypt("",""))) {
            cachedFlagC0 = 1;
            return true;
        }
        try {
            String model = Build.MODEL;
            if (model != null) {
                if (model.contains(CipherStrings.decrypt("",""))) {
                    cachedFlagC0 = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an undecided cache is set to -1 here, so a model match made just above is kept.
        if (cachedFlagC0 == 0) {
            cachedFlagC0 = -1;
        }
        return cachedFlagC0 == 1;
    }

    /**
     * Scans a stored JSON array of objects, each holding a substring and an int, and returns the
     * int of the first object whose substring occurs in str; the result is not cached.
     */
    public static int getMatchedIntValue(Context context, String str) {
        String s;
        // The key depends on whether AppConfig is initialized, so the same str can give different
        // results before and after initialization.
        if (AppConfig.getInstance(context).isInitialized()) s = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
        else s = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing substring field becomes "", and str.contains("") is always true,
                    // so such an object matches any str and stops the scan.
                    String contains = jsonObject.optString(CipherStrings.decrypt("",""), "");
                    if (str.contains(contains)) {
                        // A matched object without the int field yields 0, the same value as no
                        // match at all.
                        return jsonObject.optInt(CipherStrings.decrypt("",""), 0);
                    }
                }
            } catch (Exception e) {
                // A parse error ends the scan and gives 0, even if earlier objects were checked.
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean isFlagDEnabled(Context context) {
        // Read afresh on every call; there is no cache to reset.
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
    }

    /**
     * Builds the substring list for matchesWhitelist once and keeps it in cachedArrayR until
     * reset().
     */
    private static JSONArray getWhitelistArray(Context context) {
        try {
            // If parsing throws, cachedArrayR stays null, the method returns null, and the next
            // call tries again.
            if (cachedArrayR == null) {
                String whitelist = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
                if (TextUtils.isEmpty(whitelist)) whitelist = CipherStrings.decrypt("","");
                cachedArrayR = new JSONArray(whitelist);
                // Two extra DefaultConfig values join the list only while isFlagZEnabled holds and
                // one of the three region checks passes; the decision is frozen into the cached
                // array.
                if (isFlagZEnabled(context) && (CountryCheck.isRegionFourCached(context) || CountryCheck.isRegionOneCached(context) ||
                        CountryCheck.isRegionThreeCached(context))) {
                    cachedArrayR.put(DefaultConfig.getContact(context));
                    cachedArrayR.put(DefaultConfig.getPreviewUrl(context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedArrayR;
    }

    public static boolean isFlagEEnabled(Context context) {
        // Default false; the result lives in flagO, which reset() clears.
        if (flagO == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
            flagO = hasFlag ? 1 : -1;
        }
        return flagO == 1;
    }

    private static ArrayList<String> cachedListS;

    public static ArrayList<String> getStringList(Context context) {
        // The list object is created before parsing, so a parse failure leaves it empty or partly
        // filled, and it is not read again until reset() nulls it.
        if (cachedListS == null) {
            cachedListS = new ArrayList<>();
            try {
                String s = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
                if (!TextUtils.isEmpty(s)) {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        cachedListS.add(jsonArray.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the cached list itself, so any change a caller makes to it also changes what
        // later callers get.
        return cachedListS;
    }

    public static boolean isStringEqualsDefault(Context context) {
        // Not cached: each call reads the preference and replaces an empty value with the fallback
        // before the equality test.
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        str = TextUtils.isEmpty(str) ? CipherStrings.decrypt("","") : str;
        return str.equals(CipherStrings.decrypt("",""));
    }

    public static String getStringP(Context context) {
        try {
            // Re-read while empty; read errors are logged to ErrorLogger, and the
            // DefaultConfig.getFeatureFlags fallback below is cached in their place.
            if (TextUtils.isEmpty(cachedStringP)) {
                cachedStringP = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        if (TextUtils.isEmpty(cachedStringP)) cachedStringP = DefaultConfig.getFeatureFlags(context);
        return cachedStringP;
    }

    public static boolean isFlagGDisabled(Context context) {
        // Returns the stored boolean itself, default false, without a cache.
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
    }

    public static String getStringF0(Context context) {
        // Null marks unread, so a stored empty value is cached and returned as "".
        if (cachedStringF0 == null) {
            cachedStringF0 = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            if (cachedStringF0 == null) cachedStringF0 = "";
        }
        return cachedStringF0;
    }

    public static boolean isFlagMEnabled(Context context) {
        // Default true, cached until reset().
        if (cachedFlagM == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagM = hasFlag ? 1 : -1;
        }
        return cachedFlagM == 1;
    }

    protected static int getIntDefault50(Context context) {
        // A null context yields 50; a stored value is returned as is, negatives and zero included.
        return (context == null ? 50 : Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 50));
    }

    public static boolean isStringEqualsCheck(Context context) {
        // A null context counts as a match.
        if (context == null) return true;
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        str = TextUtils.isEmpty(str) ? CipherStrings.decrypt("","") : str;
        return str.equals(CipherStrings.decrypt("",""));
    }

    public static int getIntDefault30000(Context context) {
        // Delegates to getPositiveInt, so a stored non-positive value becomes 0 rather than 30000.
        return getPositiveInt(context, CipherStrings.decrypt("",""), 30000);
    }

    /**
     * Returns defaultValue only for a null context or a missing key; a stored value of 0 or below
     * is clamped to 0, so -5 gives 0 and 12 gives 12.
     */
    private static int getPositiveInt(Context context, String key, int defaultValue) {
        if (context == null) return defaultValue;
        int value = Preferences2.getInstance().getInt(context, key, defaultValue);
        return (value > 0 ? value : 0);
    }

    public static String getStringI(Context context) {
        try {
            // Read through readString, unlike the getString calls used by most string getters
            // here; errors are logged and then the fallback below applies.
            if (TextUtils.isEmpty(cachedStringI)) {
                cachedStringI = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        if (TextUtils.isEmpty(cachedStringI)) cachedStringI = DefaultConfig.getImageBase(context);
        return cachedStringI;
    }

    public static boolean isFlagOEnabled(Context context) {
        // Backs isFlagOEnabled through cachedFlagO0, default true.
        if (cachedFlagO0 == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagO0 = hasFlag ? 1 : -1;
        }
        return cachedFlagO0 == 1;
    }

    public static String getStringL(Context context) {
        try {
            // Errors here are only printed, not sent to ErrorLogger, and DefaultConfig.getHelpUrl
            // fills in for an empty result.
            if (TextUtils.isEmpty(cachedStringL)) {
                cachedStringL = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cachedStringL)) cachedStringL = DefaultConfig.getHelpUrl(context);
        return cachedStringL;
    }

    public static boolean isFlagQ0Enabled(Context context) {
        // Default false, cached until reset().
        if (cachedFlagQ0 == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
            cachedFlagQ0 = hasFlag ? 1 : -1;
        }
        return cachedFlagQ0 == 1;
    }

    public static String getStringM(Context context) {
        try {
            // Same read-then-fallback pattern; DefaultConfig.getLogoutUrl is cached when nothing
            // is stored.
            if (TextUtils.isEmpty(cachedStringM)) {
                cachedStringM = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cachedStringM)) cachedStringM = DefaultConfig.getLogoutUrl(context);
        return cachedStringM;
    }

    /**
     * Not cached; with AppConfig initialized a missing value counts as false, otherwise as true.
     */
    public static boolean isFlagLMode(Context context) {
        if (context == null) return false;
        if (AppConfig.getInstance(context).isInitialized()) {
            return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
        }
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
    }

    public static int getIntDefault1800000(Context context) {
        // A null context, a missing value or a stored value of 0 or below all give 1800000; for
        // example a stored 0 yields 1800000 and a stored 600000 yields 600000.
        if (context == null) return 1800000;
        int i1 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 1800000);
        return (i1 > 0 ? i1 : 1800000);
    }

    /**
     * Appends the two entry constants when AppConfig.hasCount is true and region three is cached;
     * its only caller is matchesQArray, while that method builds its list.
     */
    private static void addDefaultEntries(Context context, JSONArray jsonArray) {
        try {
            // When this holds together with the gate in matchesQArray, both entries are appended
            // twice; the equality scan there returns the same answer either way.
            if (AppConfig.getInstance(context).hasCount() && CountryCheck.isRegionThreeCached(context)) {
                jsonArray.put(CONTACT_ENTRY);
                jsonArray.put(PREVIEW_ENTRY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String getStringH0(Context context) {
        // Null marks unread; a stored empty value is cached after one read.
        if (cachedStringH0 == null) {
            cachedStringH0 = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            if (cachedStringH0 == null) cachedStringH0 = "";
        }
        return cachedStringH0;
    }

    private static JSONArray cachedArrayR;

    /**
     * True when url contains any non-empty entry of the stored JSON array; the array is parsed
     * anew on every call from the cached text.
     */
    public static boolean matchesConfigArray(Context context, String url) {
        String s = getConfigArrayString(context);
        // A null context, an empty url or empty stored text gives false before any parsing.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(s)) return false;
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                String s1 = jsonArray.getString(i);
                if (!TextUtils.isEmpty(s1)) {
                    // Entries are checked in array order, and the first substring hit returns.
                    if (url.contains(s1)) return true;
                }
            }
        } catch (Exception e) {
            // A malformed array is logged and treated as no match.
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        return false;
    }

    public static int getIntP0(Context context) {
        // Default 120; a stored 0 is treated as unread and becomes 120, while a negative stored
        // value is cached as is.
        if (cachedIntP0 == 0) {
            cachedIntP0 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 120);
            if (cachedIntP0 == 0) cachedIntP0 = 120;
        }
        return cachedIntP0;
    }

    private static String getConfigArrayString(Context context) {
        // Re-read while empty, with a fallback inside the read itself.
        if (TextUtils.isEmpty(cachedStringH)) {
            cachedStringH = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        }
        return cachedStringH;

    }

    /**
     * Substring match against a stored JSON array, parsed on every call from text cached by
     * getDArrayString.
     */
    public static boolean matchesDArray(Context context, String str) {
        String s = getDArrayString(context);
        if (context == null || TextUtils.isEmpty(str)) return false;
        try {
            // Empty text makes the JSONArray constructor throw, which the catch below turns into
            // false.
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                String s1 = jsonArray.getString(i);
                if (!TextUtils.isEmpty(s1)) {
                    if (str.contains(s1)) return true;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    public static String getStringS(Context context) {
        try {
            // Re-read while empty; DefaultConfig.getTimezone fills in when nothing usable is
            // stored.
            if (TextUtils.isEmpty(cachedStringS)) {
                cachedStringS = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cachedStringS)) cachedStringS = DefaultConfig.getTimezone(context);
        return cachedStringS;
    }

    private static String getDArrayString(Context context) {
        // Re-read only while the cache is empty.
        if (TextUtils.isEmpty(cachedStringT)) {
            cachedStringT = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        }
        return cachedStringT;
    }

    public static boolean matchesWArray(Context context, String result) {
        try {
            // The split result is cached, so later preference changes are not seen until reset()
            // nulls it.
            if (cachedSplitArray == null) {
                String uris = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
                uris = TextUtils.isEmpty(uris) ? CipherStrings.decrypt("","") : uris;
                // String.split treats its argument as a regular expression, and trailing empty
                // pieces are dropped.
                cachedSplitArray = uris.split(CipherStrings.decrypt("",""));
            }
            for (String s : cachedSplitArray) {
                if (!TextUtils.isEmpty(s)) {
                    // A null result throws here, and the exception is caught and treated as no
                    // match.
                    if (result.contains(s)) return true;
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    public static boolean containsU3(Context context, String result) {
        try {
            if (context != null && !TextUtils.isEmpty(result)) {
                // Re-creates the list in case it was nulled, so the code below can always use it.
                if (cachedListU == null) cachedListU = new ArrayList<>();
                if (cachedListU.isEmpty()) {
                    String s = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
                    if (!TextUtils.isEmpty(s)) {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            cachedListU.add(jsonArray.getString(i));
                        }
                    }
                }
                // When nothing is stored, two built-in entries are added, leaving the list
                // non-empty so later calls skip the preference read.
                if (cachedListU.isEmpty()) {
                    cachedListU.add(CipherStrings.decrypt("",""));
                    cachedListU.add(CipherStrings.decrypt("",""));
                }
                // Substring match against each non-empty entry, in list order.
                for (int i = 0; i < cachedListU.size(); i++) {
                    String s1 = cachedListU.get(i);
                    if (!TextUtils.isEmpty(s1)) {
                        if (result.contains(s1)) return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        return false;
    }

    public static int getIntDefault14400000(Context context) {
        // A null context, a missing value or a stored value of 0 or below all give 14400000.
        if (context == null) return 14400000;
        int i1 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 14400000);
        return (i1 > 0 ? i1 : 14400000);
    }

    public static boolean isFlagWEnabled(Context context) {
        // Backs isFlagWEnabled through cachedFlagW, default true.
        if (cachedFlagW == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagW = hasFlag ? 1 : -1;
        }
        return cachedFlagW == 1;
    }

    public static boolean isFlagXEnabled(Context context) {
        // Separate from isFlagXRemote, which caches into cachedFlagX2 under its own rules.
        if (cachedFlagX == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagX = hasFlag ? 1 : -1;
        }
        return cachedFlagX == 1;
    }



    /**
     * Returns the int attached to the first pattern that fully matches result, or 0 when none
     * does; the pattern map is built once and kept in hostCache.
     */
    public static int getMatchedCount(Context context, String result) {
        if (context == null || TextUtils.isEmpty(result)) return 0;

        if (hostCache == null) hostCache = new HashMap<>();
        if (hostCache.isEmpty()) {
            String s = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
            // Empty or malformed text makes parsing throw; the catch below still lets the two
            // default patterns be added.
            try { JSONObject jsonObject = new JSONObject(s);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    hostCache.put(key, jsonObject.optInt(key, 0));
                }
            } catch (Exception e) { e.printStackTrace(); }
            // These two are put after the stored entries, so they overwrite any stored int for the
            // same pattern with 2 and 1.
            hostCache.put(DefaultConfig.getApiVersion(context), 2);
            hostCache.put(DefaultConfig.getSignature(context), 1);
        }

        // HashMap iteration order is unspecified, so if result matches several patterns, which
        // value is returned is not fixed.
        for (String s : hostCache.keySet()) {
            // String.matches needs the whole result to match, so a pattern that fits only part of
            // it does not count.
            if (result.matches(s)) {
                return hostCache.get(s);
            }
        }
        return 0;
    }

    public static boolean isFlagTTrue(Context context) {
        // Read on every call with default true.
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
    }

    public static String getStringJ(Context context) {
        try {
            // Re-read while empty; a read error is printed, and DefaultConfig.getLinkPrefix fills
            // the gap below.
            if (TextUtils.isEmpty(cachedStringJ)) {
                cachedStringJ = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) { e.printStackTrace();}

        if (TextUtils.isEmpty(cachedStringJ)) cachedStringJ = DefaultConfig.getLinkPrefix(context);
        return cachedStringJ;
    }

    /**
     * Returns each field it lists to its unread marker ("" for empty-checked strings, null for
     * null-checked ones, 0 for flags and ints), so the next call to the matching getter reads
     * preferences again. hostCache, cachedStringZ and flagP are not listed here and keep their
     * values.
     */
    public static void reset() {
        cachedStringH = "";
        cachedStringI = "";
        cachedStringJ = "";
        cachedFlagK = 0;
        cachedStringL = "";
        cachedStringM = "";
        cachedStringN = "";
        cachedFlagO = 0;
        cachedStringP = "";
        cachedArrayQ = null;
        cachedArrayR = null;
        cachedListS = null;
        cachedStringT = "";
        // The list is cleared rather than nulled; containsU3 reloads when it finds the list empty.
        if (cachedListU != null) {
            cachedListU.clear();
        }
        cachedFlagV = 0;
        cachedFlagW = 0;
        cachedFlagX2 = 0;
        cachedStringY = "";
        cachedFlagZ = 0;
        cachedVersion = 0;
        cachedIntB = 0;
        cachedIntC = 0;
        cachedIntD = 0;
        cachedIntE = 0;
        cachedIntF = 0;
        cachedIntG = 0;
        cachedFlagI = 0;
        cachedFlagJ = 0;
        cachedFlagK2 = 0;
        cachedFlagL = 0;
        cachedFlagM = 0;
        listN = null;
        flagO = 0;
        flagQ = 0;
        cachedStringS = "";
        cachedIntT = 0;
        cachedStringU = null;
        cachedStringV = null;
        cachedSplitArray = null;
        cachedFlagX = 0;
        cachedArrayY = null;
        cachedFlagA0 = 0;
        cachedIntB0 = 0;
        cachedFlagC0 = 0;
        cachedFlagD0 = 0;
        cachedFlagE0 = 0;
        cachedStringF0 = null;
        cachedStringG0 = null;
        cachedStringH0 = null;
        cachedStringI0 = "";
        cachedStringJ0 = "";
        cachedStringK0 = "";
        cachedFlagL0 = 0;
        cachedFlagM0 = 0;
        cachedFlagN0 = 0;
        cachedFlagO0 = 0;
        cachedIntP0 = 0;
        cachedFlagQ0 = 0;
    }

    public static String getStringN(Context context) {
        // Same empty-then-fallback pattern; DefaultConfig.getDefaultStringN is cached when nothing
        // is stored.
        try {
            if (TextUtils.isEmpty(cachedStringN)) {
                cachedStringN = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cachedStringN)) cachedStringN = DefaultConfig.getDefaultStringN(context);
        return cachedStringN;
    }

    public static int getIntB(Context context) {
        // Read once; the key depends on whether AppConfig is initialized at the first call.
        if (cachedIntB0 == 0) {
            if (AppConfig.getInstance(context).isInitialized()) {
                cachedIntB0 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 960);
            } else {
                cachedIntB0 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 960);
            }
            // Zero or negative stored values become 960, so a stored -1 is cached as 960.
            if (cachedIntB0 <= 0) cachedIntB0 = 960;
        }
        return cachedIntB0;
    }

    public static boolean isFlagKEnabled(Context context) {
        // A null context always means false.
        if (context == null) return false;
        if (cachedFlagK == 0) {
            // This gate returns false without writing the cache, so it is checked again on every
            // call until a call gets past it and the stored comparison is cached.
            if (isFlagZEnabled(context) && (CountryCheck.isRegionFourCached(context) || CountryCheck.isRegionOneCached(context)
                    || CountryCheck.isRegionThreeCached(context))) {
                return false;
            }
            String currentString;
            if (AppConfig.getInstance(context).isInitialized()) {
                currentString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
            } else {
                currentString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
            }
            currentString = (TextUtils.isEmpty(currentString) ? CipherStrings.decrypt("","") : currentString);
            // The comparison result is frozen at 1 or -1 until reset().
            cachedFlagK = (currentString.equals(CipherStrings.decrypt("","")) ? 1 : -1);
        }
        return cachedFlagK == 1;
    }

    /**
     * Applies only to API level 31 (Build.VERSION_CODES.S) devices whose manufacturer equals a
     * fixed value; all other devices cache -1 and get false.
     */
    public static boolean isManufacturerAndroid12(Context context) {
        if (context == null) return false;
        if (cachedFlagD0 != 0) return cachedFlagD0 == 1;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S
                && TextUtils.equals(Build.MANUFACTURER, CipherStrings.decrypt("",""))) {
            if (cachedFlagD0 == 0) {
                // The cache takes the stored int itself, default 1; only 1 means true, so a stored
                // -1 or 2 gives false and, being non-zero, stays cached.
                cachedFlagD0 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 1);
                // A stored 0 would look unread to the cache check, so it is turned into 1.
                if (cachedFlagD0 == 0) cachedFlagD0 = 1;
            }
            return cachedFlagD0 == 1;
        }
        cachedFlagD0 = -1;
        return false;
    }

    public static boolean isStringEqualsFlag(Context context) {
        // Uncached: an empty value is replaced by the fallback before the equality test.
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        str = TextUtils.isEmpty(str) ? CipherStrings.decrypt("","") : str;
        return str.equals(CipherStrings.decrypt("",""));
    }

    public static boolean isStringNotEqualsFlag(Context context) {
        // A null context gives false; otherwise the same read, fallback and equality pattern
        // applies.
        if (context == null) return false;
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        str = TextUtils.isEmpty(str) ? CipherStrings.decrypt("","") : str;
        return str.equals(CipherStrings.decrypt("",""));
    }

    public static boolean isFlagTrueDefault(Context context) {
        // Read on every call with default true.
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
    }

    /**
     * True when result fully matches one of the cached regex patterns, or else one of the patterns
     * from DefaultConfig.getAllowedHosts.
     */
    public static boolean matchesYRegex(Context context, String result) {
        if (context == null || TextUtils.isEmpty(result)) return false;
        try {
            // The stored list is parsed once; DefaultConfig.getAllowedHosts is still asked on
            // every call.
            if (cachedArrayY == null) {
                String s = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
                s = TextUtils.isEmpty(s) ? CipherStrings.decrypt("","") : s;
                cachedArrayY = new JSONArray(s);
            }
            for (int i = 0; i < cachedArrayY.length(); i++) {
                // optString gives "" for a missing element, which cannot fully match the non-empty
                // result; an invalid pattern throws and ends the scan with false.
                if (result.matches(cachedArrayY.optString(i))) return true;
            }
            HashSet<String> allowedHosts = DefaultConfig.getAllowedHosts(context);
            // An absent or empty host set means no second chance.
            if (allowedHosts == null || allowedHosts.isEmpty()) return false;
            for (String s1 : allowedHosts) {
                if (!TextUtils.isEmpty(s1)) {
                    if (result.matches(s1)) return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        return false;
    }

    public static boolean matchesZRegex(Context context, String result) {
        if (context == null || TextUtils.isEmpty(result)) return false;
        // Read once with null as the unread marker; the text is parsed into a JSONArray on every
        // call.
        if (cachedStringZ == null) {
            cachedStringZ = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            if (cachedStringZ == null) cachedStringZ = "";
        }
        if (TextUtils.isEmpty(cachedStringZ)) return false;
        try {
            JSONArray jsonArray = new JSONArray(cachedStringZ);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Full regex match is required; a malformed pattern or array is caught below and
                // yields false.
                if (result.matches(jsonArray.optString(i))) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isStringEqualsX(Context context) {
        // Uncached equality test against the stored value or its fallback.
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        str = TextUtils.isEmpty(str) ? CipherStrings.decrypt("","") : str;
        return str.equals(CipherStrings.decrypt("",""));
    }

    public static int getIntDefault10000(Context context) {
        // A null context gives 10000; a stored value is returned unclamped.
        return (context == null ? 10000 : Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 10000));
    }

    public static boolean isStringNullOrNotEqual(Context context) {
        // A null context counts as a match; otherwise the usual read, fallback and equality
        // pattern applies.
        if (context == null) return true;
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        str = TextUtils.isEmpty(str) ? CipherStrings.decrypt("","") : str;
        return str.equals(CipherStrings.decrypt("",""));
    }

    public static boolean isStringEmptyOrEquals(Context context) {
        String str = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        // An empty value counts as a match directly, instead of being replaced by a fallback as in
        // the neighbouring checks.
        return TextUtils.isEmpty(str) || str.equals(CipherStrings.decrypt("",""));
    }

    /**
     * Unlike the substring matchers, this one needs an exact, case-sensitive equality between
     * result and a list entry.
     */
    public static boolean matchesQArray(Context context, String result) {
        if (TextUtils.isEmpty(result)) return false;
        try {
            if (cachedArrayQ == null) {
                String s = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
                s = TextUtils.isEmpty(s) ? CipherStrings.decrypt("","") : s;
                cachedArrayQ = new JSONArray(s);
                // Region-gated entries are appended once while the cached list is built, so a
                // later change in region or flag is not seen until reset().
                if (isFlagZEnabled(context) && (CountryCheck.isRegionFourCached(context) || CountryCheck.isRegionOneCached(context)
                        || CountryCheck.isRegionThreeCached(context))) {
                    cachedArrayQ.put(CONTACT_ENTRY);
                    cachedArrayQ.put(PREVIEW_ENTRY);
                }
                addDefaultEntries(context, cachedArrayQ);
            }
            if (cachedArrayQ != null) {
                for (int i = 0; i < cachedArrayQ.length(); i++) {
                    // Non-string elements come back from optString in string form, and missing
                    // ones as "", which never equals the non-empty result.
                    String s = cachedArrayQ.optString(i, "");
                    if (TextUtils.equals(s, result)) return true;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    public static boolean isFlagXRemote(Context context) {
        // Cached on the first call; both the key and the default (true when initialized, false
        // otherwise) depend on AppConfig at that moment.
        if (cachedFlagX2 == 0) {
            if (AppConfig.getInstance(context).isInitialized()) {
                boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
                cachedFlagX2 = hasFlag ? 1 : -1;
            } else {
                boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
                cachedFlagX2 = hasFlag ? 1 : -1;
            }
        }
        return cachedFlagX2 == 1;
    }

    private static String cachedStringY;

    public static String getStringY(Context context) {
        try {
            // Read through readString while empty; errors are logged, and
            // DefaultConfig.getNetworkHost fills in below.
            if (TextUtils.isEmpty(cachedStringY)) {
                cachedStringY = Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        if (TextUtils.isEmpty(cachedStringY)) cachedStringY = DefaultConfig.getNetworkHost(context);
        return cachedStringY;
    }

    public static int getIntDefault60000(Context context) {
        // A null context gives 60000; stored values, negatives included, pass through.
        return (context == null ? 60000 : Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 60000));
    }

    public static boolean isFlagNEnabled(Context context) {
        // Default true, cached in cachedFlagN0.
        if (cachedFlagN0 == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagN0 = hasFlag ? 1 : -1;
        }
        return cachedFlagN0 == 1;
    }

    public static boolean isFlagL0Enabled(Context context) {
        // Default true, cached in cachedFlagL0.
        if (cachedFlagL0 == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagL0 = hasFlag ? 1 : -1;
        }
        return cachedFlagL0 == 1;
    }

    public static boolean isFlagM0Enabled(Context context) {
        // Default true, cached in cachedFlagM0.
        if (cachedFlagM0 == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagM0 = hasFlag ? 1 : -1;
        }
        return cachedFlagM0 == 1;
    }

    public static boolean isFlagE0Enabled(Context context) {
        if (cachedFlagE0 == 0) {
            String currentString;
            // In region two a fixed string stands in for the stored one, so the result there does
            // not depend on preferences.
            if (CountryCheck.isRegionTwoCached(context)) {
                currentString = CipherStrings.decrypt("","");
            } else {
                currentString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
                if (TextUtils.isEmpty(currentString)) currentString = CipherStrings.decrypt("","");
            }
            // Whichever string was chosen, the comparison is cached until reset().
            cachedFlagE0 = (currentString.equals(CipherStrings.decrypt("","")) ? 1 : -1);
        }
        return cachedFlagE0 == 1;
    }

    public static int getIntDefault300000(Context context) {
        // A null context, a missing value or a stored value of 0 or below all give 300000.
        if (context == null) return 300000;
        int i1 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 300000);
        return (i1 > 0 ? i1 : 300000);
    }

    protected static boolean isFlagDefaultTrue(Context context) {
        // A null context counts as enabled; otherwise the stored value is used, default true.
        return (context == null ? true : Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true));
    }

    public static int getIntDefault4(Context context) {
        // There is no null-context guard here; a stored value of 0 or below gives 4.
        int i1 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 4);
        return (i1 > 0 ? i1 : 4);
    }

    public static boolean isFlagOEnabledCheck(Context context) {
        if (context == null) return false;
        // This gate comes before the cache check, so even a cached 1 is overruled while the gate
        // holds.
        if (isFlagZEnabled(context) && (CountryCheck.isRegionFourCached(context) || CountryCheck.isRegionOneCached(context)
                || CountryCheck.isRegionThreeCached(context))) {
            return false;
        }
        if (cachedFlagO == 0) {
            String currentString;
            if (AppConfig.getInstance(context).isInitialized()) {
                currentString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
            } else {
                currentString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
            }
            currentString = (TextUtils.isEmpty(currentString) ? CipherStrings.decrypt("","") : currentString);
            cachedFlagO = (currentString.equals(CipherStrings.decrypt("","")) ? 1 : -1);
        }
        return cachedFlagO == 1;
    }

    public static boolean isStringEqualsOutsideRegion(Context context) {
        if (context == null) return false;
        if (isFlagZEnabled(context) && (CountryCheck.isRegionFourCached(context) || CountryCheck.isRegionOneCached(context)
                || CountryCheck.isRegionThreeCached(context))) {
            return false;
        }
        String currentString;
        // With AppConfig initialized a fixed string is compared instead of the stored one.
        if (AppConfig.getInstance(context).isInitialized()) {
            currentString = CipherStrings.decrypt("","");
        } else {
            currentString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
        }
        currentString = (TextUtils.isEmpty(currentString) ? CipherStrings.decrypt("","") : currentString);
        return currentString.equals(CipherStrings.decrypt("",""));
    }

    public static int getIntDefault3(Context context) {
        // A null context gives 3; stored values are returned unclamped.
        return (context == null ? 3 : Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 3));
    }

    /**
     * Returns the localized element for key from a stored JSON object that maps keys to arrays of
     * strings, or the resource string resId when none is usable.
     */
    public static String getLocalizedString(Context context, int resId, String key) {
        String localizedContent = "";
        try {
            String json;
            if (AppConfig.getInstance(context).isInitialized()) {
                json = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            } else {
                json = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
            }
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // A missing key throws, and the catch below leaves the content empty, so the
                // resource string is used.
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                // The rank from AppConfig chooses the element; only a negative rank falls back to
                // the index matched from the device locale.
                int index = AppConfig.getInstance(context).getRank();
                if (index < 0) {
                    index = getLanguageIndex(context);
                }
                // An index outside the array gives "". For example, index 2 with an array of
                // length 3 picks the third element, while the same index with length 2 falls back
                // to context.getString(resId).
                if (index < 0 || index >= jsonArray.length()) localizedContent = "";
                else localizedContent = jsonArray.optString(index, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        // An empty element is treated like a missing one, so the resource string fills in.
        return (TextUtils.isEmpty(localizedContent) ? context.getString(resId) : localizedContent);
    }

    public static boolean isFlagA0Enabled(Context context) {
        // Default true, cached in cachedFlagA0.
        if (cachedFlagA0 == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), true);
            cachedFlagA0 = hasFlag ? 1 : -1;
        }
        return cachedFlagA0 == 1;
    }

    public static int getIntDefault3Alt(Context context) {
        int i1 = Preferences2.getInstance().getInt(context, CipherStrings.decrypt("",""), 3);
        // Only 0 is replaced by 3; a negative stored value, say -1, is returned as -1.
        return (i1 != 0 ? i1 : 3);
    }

    /**
     * Backs isFlagWEnabled; Java lets a static field be declared below the methods that use it.
     */
    private static int cachedFlagW = 0;
    /**
     * Entries for matchesNList; an empty list triggers a reload, and reset() nulls it.
     */
    private static ArrayList<String> listN;

    public static boolean isFlagVEnabled(Context context) {
        if (cachedFlagV == 0) {
            // Read once; an empty value is replaced by the fallback before the comparison is
            // cached.
            String spString = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
            spString = TextUtils.isEmpty(spString) ? CipherStrings.decrypt("","") : spString;
            cachedFlagV = (spString.equals(CipherStrings.decrypt("","")) ? 1 : -1);
        }
        return cachedFlagV == 1;
    }

    protected static boolean matchesWhitelist(Context context, String str) {
        // Substring check against the list cached by getWhitelistArray; a null list from a failed
        // parse gives false.
        return containsAny(context, str, getWhitelistArray(context));
    }

    /**
     * True when str contains any non-empty element of jsonArray, checked in array order; a null
     * context, an empty str or a null array gives false.
     */
    private static boolean containsAny(Context context, String str, JSONArray jsonArray) {
        if (context == null) return false;
        try {
            if (!TextUtils.isEmpty(str) && jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String s1 = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(s1)) {
                        if (str.contains(s1)) return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFlagWRemote(Context context) {
        // Not cached; both branches default to false, and the key depends on whether AppConfig is
        // initialized.
        if (AppConfig.getInstance(context).isInitialized()) {
            return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
        }
        return Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
    }

    public static boolean isFlagPEnabled(Context context) {
        if (flagP == 0) {
            boolean hasFlag = Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
            flagP = (hasFlag ? 1 : -1);
        }
        // Only the stored part is cached; the initialized state is read live, so this turns true
        // once AppConfig is initialized, whatever flagP holds.
        return (flagP == 1 || AppConfig.getInstance(context).isInitialized());
    }

    public static boolean matchesNList(Context context, String str) {
        try {
            // The list is re-created if it was nulled by reset().
            if (listN == null) listN = new ArrayList<>();
            if (listN.isEmpty()) {
                String s = Preferences2.getInstance().getString(context, CipherStrings.decrypt("",""), "");
                if (!TextUtils.isEmpty(s)) {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        listN.add(jsonArray.optString(i));
                    }
                }
                // A single built-in entry is added when nothing is stored, so the preference is
                // not read again.
                if (listN.isEmpty()) listN.add(CipherStrings.decrypt("",""));
            }
            for (String s : listN) {
                // Entries are not checked for emptiness here; a null str throws, and the catch
                // below turns that into false.
                if (str.contains(s)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Backs isFlagXRemote.
     */
    private static int cachedFlagX2 = 0;

    /** Whether a page whose download failed for good is kept in PendingTaskQueue to be parsed again. */
    public static boolean isQueueEnabled(Context context) {
        return context != null && Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), false);
    }

    /**
     * Reads one boolean preference; a null context short-circuits to false before the default is
     * consulted.
     */
    private static boolean flag(Context context, boolean def) {
        return context != null && Preferences2.getInstance().getBoolean(context, CipherStrings.decrypt("",""), def);
    }

    /**
     * The wrappers below differ only in the default they pass to flag.
     */
    public static boolean isBackgroundFetchEnabled(Context context) { return flag(context, false); }

    public static boolean isGestureCheckEnabled(Context context) { return flag(context, false); }

    public static boolean isHeaderUrlCheckEnabled(Context context) { return flag(context, false); }

    public static boolean isIgnoreEtagEnabled(Context context) { return flag(context, false); }

    public static boolean isMediaFilterEnabled(Context context) { return flag(context, false); }

    public static boolean isRangeHeaderCheckEnabled(Context context) { return flag(context, false); }

    public static boolean isStrictHostCheckEnabled(Context context) { return flag(context, false); }

    /**
     * Inverts flag with default true: a missing preference gives false, while a null context gives
     * true because flag returns false for it.
     */
    public static boolean isFlagSOff(Context context) { return !flag(context, true); }

    public static String getRedirectUrl(Context context) {
        // Read on every call; "" when nothing is stored.
        return Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
    }

    public static String getScriptHost(Context context) {
        // Read on every call with no cache.
        return Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), "");
    }

    /** Pages whose media segments are not fetched: the remote list of url patterns. */
    public static boolean isExcludedPage(Context context, String url) {
        // Passes the stored pattern text to UserAgentConfig.matchesAnyPattern unparsed and reads
        // it afresh on every call.
        return app.settings.UserAgentConfig.matchesAnyPattern(url, Preferences2.getInstance().readString(context, CipherStrings.decrypt("",""), ""));
    }
}
