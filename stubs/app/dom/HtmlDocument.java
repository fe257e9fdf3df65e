package app.dom;

import org.jsoup.nodes.Document;

import selection.ElementList;

/** Adapter: jsoup's Document under the name app.dom.HtmlDocument; one of the HTML family, see app.html.HtmlNode. */
public class HtmlDocument extends app.html.HtmlDocument {
    public HtmlDocument(Document document) {
        super(document);
    }

    public ElementList getElementsByAttributeValue(String key, String value) {
        return select(key, value);
    }
}
