package app.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * Plain text of an HTML text: tags dropped, entities decoded.
 */
public class TextCleaner {

    public static String cleanText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
