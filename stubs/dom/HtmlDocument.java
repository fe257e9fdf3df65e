package dom;

import org.jsoup.nodes.Document;

import selection.ElementList;

/** Adapter: jsoup's Document under the name dom.HtmlDocument, the first document name of the HTML family (see app.html.HtmlNode). */
public class HtmlDocument extends app.dom.HtmlElement {
    public HtmlDocument(Document document) {
        super(document);
    }

    protected Document document() {
        return (Document) node;
    }

    /** getElementsByAttributeValue(key, value) */
    public ElementList select(String key, String value) {
        return new ElementList(element().getElementsByAttributeValue(key, value));
    }
}
