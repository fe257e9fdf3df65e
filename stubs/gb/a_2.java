package gb;

import org.jsoup.parser.Parser;

/** Adapter: Commons Text's StringEscapeUtils under its obfuscated name; a = unescapeHtml4, handed on to jsoup's entity decoder. */
public final class a_2 {
    private a_2() {
    }

    public static String a(String text) {
        return text == null ? null : Parser.unescapeEntities(text, false);
    }
}
