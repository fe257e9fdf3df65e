package app.html;

import org.jsoup.nodes.Node;

/** Adapter: jsoup's Node under the name app.html.HtmlNode (readable members); one of the HTML family, see pb.m_2. */
public class HtmlNode extends pb.m_2 {
    public HtmlNode(Node node) {
        super(node);
    }

    public boolean hasAttr(String key) {
        return node.hasAttr(key);
    }

    public String attr(String key) {
        return node.attr(key);
    }
}
