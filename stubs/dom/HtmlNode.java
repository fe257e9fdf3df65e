package dom;

import org.jsoup.nodes.Node;

/** Adapter: jsoup's Node under the name dom.HtmlNode; one of the HTML family, see app.html.HtmlNode. */
public class HtmlNode extends app.html.HtmlNode {
    public HtmlNode(Node node) {
        super(node);
    }
}
