package app.dom;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Element;

import selection.ElementList;

/**
 * Adapter: jsoup's Element under the name app.dom.HtmlElement, the fullest element name of the HTML family
 * (see app.html.HtmlNode): every element a query returns is one of these, so it serves each element name.
 */
public class HtmlElement extends htmldom.HtmlElement {
    public HtmlElement(Element element) {
        super(element);
    }

    public ElementList select(String cssQuery) {
        return new ElementList(element().select(cssQuery));
    }

    public HtmlElement selectFirst(String cssQuery) {
        Element found = element().selectFirst(cssQuery);
        return found == null ? null : new HtmlElement(found);
    }

    public ElementList getElementsByTag(String tagName) {
        return new ElementList(element().getElementsByTag(tagName));
    }

    public List<HtmlTextNode> dataNodes() {
        List<HtmlTextNode> list = new ArrayList<>();
        for (DataNode dataNode : element().dataNodes()) list.add(new HtmlTextNode(dataNode));
        return list;
    }

    public String text() {
        return element().text();
    }
}
