package gb;

import org.apache.commons.text.StringEscapeUtils;

/** Adapter: Commons Text's StringEscapeUtils under its obfuscated name; a = unescapeHtml4. */
public final class a_2 {
    private a_2() {
    }

    public static String a(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }
}
