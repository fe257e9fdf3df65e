package parser;

import dom.HtmlDocument;

/** Adapter: jsoup's parser (Jsoup.parse) under the name parser.HtmlParser; hands on to app.html.HtmlParser. */
public class HtmlParser {
    public static HtmlDocument parse(String html) {
        return app.html.HtmlParser.parse(html);
    }
}
