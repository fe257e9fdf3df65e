package Y6;

/**
 * Stand-in for an outside class known only from one call (RecordAdapter2: x().A(pageUrl) before a record of an
 * excluded site is deleted). Its work can't be told from that call, and the branch runs only for a hidden site
 * keyword, so A does nothing.
 */
public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 x() {
        return instance;
    }

    public void A(String url) {
    }
}
