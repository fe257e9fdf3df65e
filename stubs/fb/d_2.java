package fb;

import org.apache.commons.lang3.StringUtils;

/** Adapter: Commons Lang's StringUtils under its obfuscated name fb.d_2; hands on to the served library. */
public final class d_2 {
    private d_2() {
    }

    /** containsAny(cs, chars) */
    public static boolean a(CharSequence cs, char... searchChars) {
        return StringUtils.containsAny(cs, searchChars);
    }

    /** containsNone(cs, chars) */
    public static boolean b(CharSequence cs, char... searchChars) {
        return StringUtils.containsNone(cs, searchChars);
    }

    /** replace(text, search, replacement) */
    public static String f(String text, String searchString, String replacement) {
        return StringUtils.replace(text, searchString, replacement);
    }
}
