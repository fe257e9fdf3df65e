package pb;

import java.util.Map;

import org.jsoup.nodes.Element;

import selection.ElementList;

/** Adapter: jsoup's Element under its obfuscated name pb.i_2; hands on to org.jsoup.nodes.Element. See m_2. */
public class i_2 extends dom.HtmlNode {
    public i_2(Element element) {
        super(element);
    }

    protected Element element() {
        return (Element) node;
    }

    /** dataset() */
    public Map<String, String> e0() {
        return element().dataset();
    }

    /** getElementById(id) */
    public i_2 i0(String id) {
        Element found = element().getElementById(id);
        return found == null ? null : new app.dom.HtmlElement(found);
    }

    /** getElementsByClass(className) */
    public ElementList k0(String className) {
        return new ElementList(element().getElementsByClass(className));
    }

    /** getElementsByTag(tagName) */
    public ElementList l0(String tagName) {
        return new ElementList(element().getElementsByTag(tagName));
    }

    /** html() */
    public String n0() {
        return element().html();
    }

    /** select(cssQuery) */
    public ElementList x0(String cssQuery) {
        return new ElementList(element().select(cssQuery));
    }
}
