package dom;

import org.jsoup.nodes.Node;

/** Adapter: jsoup's Node under the name dom.HtmlNode; one of the HTML family, see pb.m_2. */
public class HtmlNode extends app.html.HtmlNode {
    public HtmlNode(Node node) {
        super(node);
    }
}
