package ads;

import java.util.function.Supplier;

/** Holds the reporter of page shows; none is set in this build, so pages are not reported. */
public class PageTracker {
    public static final PageTracker INSTANCE = new PageTracker();
    private Reporter reporter;

    public Reporter getReporter() {
        return reporter;
    }

    public interface Reporter {
        void reportPageShow(String page, boolean restored, Supplier<?> onDone);
    }
}
