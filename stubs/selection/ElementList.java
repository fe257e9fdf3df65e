package selection;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.dom.HtmlElement;

/**
 * Adapter: jsoup's Elements under the name selection.ElementList (the list that the family's queries return).
 * Callers take it as a list of whichever element name they use, so it is kept raw; get() gives the fullest
 * element, which is all of them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ElementList extends ArrayList {
    public ElementList(Elements elements) {
        for (Element element : elements) add(new HtmlElement(element));
    }

    @Override
    public HtmlElement get(int index) {
        return (HtmlElement) super.get(index);
    }

    /** first() */
    public HtmlElement e() {
        return isEmpty() ? null : get(0);
    }
}
