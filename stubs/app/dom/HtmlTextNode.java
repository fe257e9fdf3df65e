package app.dom;

import org.jsoup.nodes.DataNode;

/** Adapter: jsoup's DataNode (script and style content) under the name app.dom.HtmlTextNode; see app.html.HtmlNode. */
public class HtmlTextNode extends dom.HtmlNode {
    public HtmlTextNode(DataNode node) {
        super(node);
    }

    public String getWholeData() {
        return ((DataNode) node).getWholeData();
    }
}
