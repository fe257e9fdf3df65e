package dom;

import org.jsoup.nodes.Element;

/** Adapter: jsoup's Element under the name dom.HtmlElement; one of the HTML family, see app.html.HtmlNode. */
public class HtmlElement extends app.html.HtmlElement {
    public HtmlElement(Element element) {
        super(element);
    }

    public String data() {
        return element().data();
    }
}
