package htmldom;

import org.jsoup.nodes.Element;

/** Adapter: jsoup's Element under the name htmldom.HtmlElement; one of the HTML family, see app.html.HtmlNode. */
public class HtmlElement extends dom.HtmlElement {
    public HtmlElement(Element element) {
        super(element);
    }
}
