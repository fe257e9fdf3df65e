package app.html;

import org.jsoup.Jsoup;

/**
 * Adapter: jsoup's parser (Jsoup.parse) under the name app.html.HtmlParser. Every HTML parser name hands on to
 * this one; its {@link Result} is the fullest document of the HTML family (see app.html.HtmlNode), so it serves each
 * document and element name.
 */
public class HtmlParser {
    public static Result parse(String html) {
        return new Result(Jsoup.parse(html));
    }

    public static class Result extends app.dom.HtmlDocument {
        public Result(org.jsoup.nodes.Document document) {
            super(document);
        }

        /** title() */
        public String extractVideoUrl() {
            return title();
        }
    }
}
