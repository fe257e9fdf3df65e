package app.html;

import org.jsoup.nodes.Node;

/**
 * Adapter: jsoup's Node under the name app.html.HtmlNode (readable members). Root of the one family that all the
 * HTML names form (nodes, then elements, then documents, each name a subclass of the one before), so that what
 * one parser returns can be handed to code typed with any other name.
 */
public class HtmlNode {
    public final Node node;

    public HtmlNode(Node node) {
        this.node = node;
    }

    public boolean hasAttr(String key) {
        return node.hasAttr(key);
    }

    public String attr(String key) {
        return node.attr(key);
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
