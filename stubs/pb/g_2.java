package pb;

import org.jsoup.nodes.Document;

/** Adapter: jsoup's Document under its obfuscated name pb.g_2; hands on to org.jsoup.nodes.Document. See m_2. */
public class g_2 extends dom.HtmlDocument {
    public g_2(Document document) {
        super(document);
    }

    /** title() */
    public String H0() {
        return document().title();
    }
}
