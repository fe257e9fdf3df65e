/*
 * Classifies URLs by a string cached for each URL in a static in-memory map. Callers store a value
 * with putCache first. classify and isTargetDomain then match that stored value, not the URL
 * itself, against keyword constants, a prefix and a token list. Nothing is persisted, and a URL
 * with no cached value always classifies as 3.
 */
package app.util2;


import app.ids.CipherStrings;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class CategoryHelper {

    public static final String PRIMARY_KEYWORD = CipherStrings.decrypt("", "");
    private static final String SECONDARY_KEYWORD = CipherStrings.decrypt("", "");
    public static final String TERTIARY_KEYWORD = CipherStrings.decrypt("", "");
    private static final String EXCLUDE_KEYWORD = CipherStrings.decrypt("", "");
    private static final String EXCLUDED_HOST = CipherStrings.decrypt("", "");
    private static final String PREFIX = CipherStrings.decrypt("", "");
    private static final String[] TOKENS = new String[] {
            CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")
    };

    /**
     * Static and shared by every caller; keys are URLs and values are the strings given to
     * putCache.
     */
    private static HashMap<String, String> cache = new HashMap<>();

    public static void putCache(Context context, String url, String domainInfo) {
        // A null or empty url or value is ignored, so putCache can replace an entry but cannot
        // blank it.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(domainInfo) && cache != null) {
            cache.put(url, domainInfo);
        }
    }

    public static String getCachedValue(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // For a URL with no entry this returns null, not ""; callers test the result with
        // TextUtils.isEmpty, which treats both the same.
        return cache != null ? cache.get(url) : "";
    }

    public static boolean isTargetDomain(Context context, String url) {
        boolean flag = false;
        try {
            String cache = getCachedValue(context, url);
            // Nothing matches when no value is cached or when EXCLUDE_KEYWORD decrypts to an empty
            // string.
            if (!TextUtils.isEmpty(cache) && !TextUtils.isEmpty(EXCLUDE_KEYWORD)) {
                // Either test alone marks the URL. Otherwise each token is tried, first as PREFIX
                // plus token at the start, then wrapped in two more decrypted strings anywhere in
                // the value, and the loop stops at the first hit.
                if (cache.contains(EXCLUDE_KEYWORD) || cache.equals(EXCLUDED_HOST)) {
                    flag = true;
                } else {
                    for (String token : TOKENS) {
                        if (cache.startsWith(PREFIX + token)
                            || cache.contains(CipherStrings.decrypt("", "") + token + CipherStrings.decrypt("", ""))) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static int classify(Context context, String url) {
        String cache = getCachedValue(context, url);
        if (!TextUtils.isEmpty(cache)) {
            // Checks run in a fixed order and the first hit wins, so a value containing both the
            // primary and secondary keywords returns 2, not 1. The results are 2 primary, 1
            // secondary, 4 tertiary, 5 target domain and 3 otherwise.
            if (cache.contains(PRIMARY_KEYWORD)) {
                return 2;
            }

            if (cache.contains(SECONDARY_KEYWORD)) {
                return 1;
            }

            if (cache.contains(TERTIARY_KEYWORD)) {
                return 4;
            }

            // isTargetDomain looks up the same cached value again by URL.
            if (isTargetDomain(context, url)) {
                return 5;
            }
        }

        return 3;
    }

    public static boolean isSpecialUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Unlike the other checks, this tests the raw URL rather than the cache, using one
                // start string and one contained string.
                return url.startsWith(CipherStrings.decrypt("", ""))
                        || url.contains(CipherStrings.decrypt("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearCache(Context context) {
        if (cache != null) {
            cache.clear();
        }
    }

    public static void removeCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (cache != null) {
            cache.remove(url);
        }
    }
}
