package pb;

import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * Adapter: jsoup's Node under its obfuscated name pb.m_2; hands on to org.jsoup.nodes.Node. Root of the one
 * family that all the HTML names form (nodes, then elements, then documents, each name a subclass of the one
 * before), so that what one parser returns can be handed to code typed with any other name.
 */
public class m_2 {
    public final Node node;

    public m_2(Node node) {
        this.node = node;
    }

    /** Elements come back as the family's fullest element, data nodes as HtmlTextNode. */
    public static m_2 wrap(Node node) {
        if (node instanceof Element) return new app.dom.HtmlElement((Element) node);
        if (node instanceof DataNode) return new app.dom.HtmlTextNode((DataNode) node);
        return new m_2(node);
    }

    /** attr(key) */
    public String c(String key) {
        return node.attr(key);
    }

    /** hasAttr(key) */
    public boolean q(String key) {
        return node.hasAttr(key);
    }

    /** childNode(index) */
    public m_2 i(int index) {
        return wrap(node.childNode(index));
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
