package app.html;

import org.jsoup.nodes.Document;

/** Adapter: jsoup's Document under the name app.html.HtmlDocument; one of the HTML family, see pb.m_2. */
public class HtmlDocument extends htmldom.HtmlDocument {
    public HtmlDocument(Document document) {
        super(document);
    }
}
