package app.html;

import org.jsoup.nodes.Element;

/** Adapter: jsoup's Element under the name app.html.HtmlElement, the first element name of the HTML family, see app.html.HtmlNode. */
public class HtmlElement extends dom.HtmlNode {
    public HtmlElement(Element element) {
        super(element);
    }

    protected Element element() {
        return (Element) node;
    }
}
