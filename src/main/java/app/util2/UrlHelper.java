package app.util2;

import android.net.Uri;
import android.text.TextUtils;

/** Shortens a page address for a report: its host, or the address when it has none. */
public class UrlHelper {
    public static String format(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }
}
