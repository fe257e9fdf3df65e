package app.db;

import android.text.TextUtils;

/** Compares two links as the same post: a query and a trailing slash don't count. */
public class PathMatcher {

    public static boolean equalsIgnoringSuffix(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return TextUtils.equals(first, second);
        }
        return stripSuffix(first).equals(stripSuffix(second));
    }

    private static String stripSuffix(String url) {
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
