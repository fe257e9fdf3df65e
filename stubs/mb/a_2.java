package mb;

import pb.g_2;

/** Adapter: jsoup's parser (Jsoup.parse) under its obfuscated name mb.a_2; hands on to app.html.HtmlParser. */
public class a_2 {
    /** parse(html) */
    public static g_2 a(String html) {
        return app.html.HtmlParser.parse(html);
    }
}
