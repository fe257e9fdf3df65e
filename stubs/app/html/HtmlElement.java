package app.html;

import org.jsoup.nodes.Element;

/** Adapter: jsoup's Element under the name app.html.HtmlElement; one of the HTML family, see pb.m_2. */
public class HtmlElement extends pb.i_2 {
    public HtmlElement(Element element) {
        super(element);
    }
}
