/*
 * Checks, ignoring case, whether a link begins with either of two post-link prefixes; a single
 * instance is shared through getInstance.
 */
package app.links;

import android.content.Context;
import android.text.TextUtils;

import app.instagram.UrlUtils;

/** Whether a link starts as one of the image site's post links (UrlUtils' prefixes). */
public class LinkChecker {
    private static LinkChecker instance;
    private final String[] prefixes = {UrlUtils.PREFIX, UrlUtils.ALT_PREFIX};

    /**
     * The context is not read; the first call creates the instance under the class lock, and every
     * later call returns it.
     */
    public static synchronized LinkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LinkChecker();
        }
        return instance;
    }

    public boolean hasKnownPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String prefix : prefixes) {
            if (url.toLowerCase().startsWith(prefix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
