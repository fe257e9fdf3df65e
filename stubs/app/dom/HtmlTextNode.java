package app.dom;

import org.jsoup.nodes.DataNode;

/** Adapter: jsoup's DataNode (script and style content) under the name app.dom.HtmlTextNode; see pb.m_2. */
public class HtmlTextNode extends dom.HtmlNode {
    public HtmlTextNode(DataNode node) {
        super(node);
    }

    public String getWholeData() {
        return ((DataNode) node).getWholeData();
    }
}
