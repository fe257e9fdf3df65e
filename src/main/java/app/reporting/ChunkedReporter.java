package app.reporting;

/** Holds the app's switch for its chunked event reports: the listener says whether reporting is on. */
public final class ChunkedReporter {
    private static Listener listener;

    private ChunkedReporter() {
    }

    public interface Listener {
        boolean isEnabled();
    }

    public static void register(Listener listener) {
        ChunkedReporter.listener = listener;
    }
}
