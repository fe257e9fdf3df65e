package app.settings2;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * The ad unit ids of the app's own ad managers (app.ads.*), by placement. They belong to the app's ad
 * account and are not in this tree: each id is empty and each list of ids holds none, so the managers
 * build no ad item, or one whose load gets no fill.
 */
public class RequestConfig {
    public static String getUrlForMode(Context context, boolean firstTime) {
        return "";
    }

    public static String getStringForMode(Context context, boolean firstTime) {
        return "";
    }

    public static String getPrimaryUrl(Context context) {
        return "";
    }

    public static String getFallbackUrl(Context context) {
        return "";
    }

    public static LinkedHashMap<String, String> getMapForMode(Context context, boolean firstTime) {
        return new LinkedHashMap<>();
    }

    public static LinkedHashMap<String, String> getFallbackMap(Context context) {
        return new LinkedHashMap<>();
    }
}
