package htmldom;

import org.jsoup.nodes.Document;

import selection.ElementList;

/** Adapter: jsoup's Document under the name htmldom.HtmlDocument; one of the HTML family, see app.html.HtmlNode. */
public class HtmlDocument extends dom.HtmlDocument {
    public HtmlDocument(Document document) {
        super(document);
    }

    public String title() {
        return document().title();
    }

    /** getElementsByTag(tagName) */
    public ElementList findElements(String tagName) {
        return getElementsByTag(tagName);
    }
}
