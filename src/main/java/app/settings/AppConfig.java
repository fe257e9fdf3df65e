/*
 * Supplies the app's built-in configuration strings. Each getter ignores its Context and returns
 * value(), the result of CipherStrings.decrypt with two empty arguments, so all getters give that
 * same string. getAllowedHosts wraps that value in a set, and containsBlockedWord looks for it
 * inside a url.
 */
package app.settings;

import android.content.Context;

import java.util.HashSet;

import app.ids.CipherStrings;

/**
 * The app's built-in values: hosts, request headers and user agents of the sites, its own pages. Like the
 * rest of the app's own strings they pass through CipherStrings (hidden in this tree, so each gives "").
 * RemoteConfig falls back to them when no stored value is set ({@code core.DefaultConfig} is this class).
 */
public class AppConfig {

    /**
     * All getters and both helpers below go through this one call, so they cannot differ from each
     * other.
     */
    private static String value() {
        return CipherStrings.decrypt("", "");
    }

    /**
     * The Context parameter is not read here or in any other getter of this class.
     */
    public static String getApiBase(Context context) { return value(); }

    public static String getApiKey(Context context) { return value(); }

    public static String getAppKey(Context context) { return value(); }

    public static String getCallbackUrl(Context context) { return value(); }

    public static String getFeatureFlags(Context context) { return value(); }

    public static String getFooterLink(Context context) { return value(); }

    public static String getSupportLink(Context context) { return value(); }

    public static String getPrimaryHost(Context context) { return value(); }

    public static String getSecondaryHost(Context context) { return value(); }

    public static String getTertiaryHost(Context context) { return value(); }

    public static String getBannerUrl(Context context) { return value(); }

    public static String getTokenUrlPrefix(Context context) { return value(); }

    public static String getTokenUrlSuffix(Context context) { return value(); }

    public static String getUrlPrefix(Context context) { return value(); }

    public static String getUrlSuffix(Context context) { return value(); }

    public static String getUserAgent(Context context) { return value(); }

    public static String getCountry(Context context) { return value(); }

    public static String getHelpPath(Context context) { return value(); }

    public static String getTermsUrl(Context context) { return value(); }

    public static String getContact(Context context) { return value(); }

    public static String getPreviewUrl(Context context) { return value(); }

    public static String getImageBase(Context context) { return value(); }

    public static String getHelpUrl(Context context) { return value(); }

    public static String getLogoutUrl(Context context) { return value(); }

    public static String getTimezone(Context context) { return value(); }

    public static String getApiVersion(Context context) { return value(); }

    public static String getSignature(Context context) { return value(); }

    public static String getLinkPrefix(Context context) { return value(); }

    public static String getDefaultStringN(Context context) { return value(); }

    public static String getNetworkHost(Context context) { return value(); }

    /**
     * A new set is built on each call, so a caller can change it without affecting other callers;
     * it holds exactly one entry, which may be the empty string.
     */
    public static HashSet<String> getAllowedHosts(Context context) {
        HashSet<String> hosts = new HashSet<>();
        hosts.add(value());
        return hosts;
    }

    public static String getSplashImage(Context context) { return value(); }

    /** The suggestion list of the address box: "url title" pairs. */
    public static String getAppName(Context context) { return value(); }

    public static boolean containsBlockedWord(Context context, String url) {
        String word = value();
        return url != null && !word.isEmpty() && url.contains(word);
    }
}
