package app.check;

import android.content.Context;
import android.webkit.URLUtil;

/** Whether a page address can be opened again to look for its media. */
public class UrlValidator {
    public static boolean isValid(Context context, String url) {
        return context != null && URLUtil.isNetworkUrl(url);
    }
}
