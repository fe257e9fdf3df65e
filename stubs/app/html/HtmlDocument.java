package app.html;

import org.jsoup.nodes.Document;

/** Adapter: jsoup's Document under the name app.html.HtmlDocument; one of the HTML family, see app.html.HtmlNode. */
public class HtmlDocument extends htmldom.HtmlDocument {
    public HtmlDocument(Document document) {
        super(document);
    }
}
