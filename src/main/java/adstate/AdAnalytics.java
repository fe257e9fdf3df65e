package adstate;

/** Whether a full-screen ad is on screen now. */
public class AdAnalytics {
    private static boolean showing;

    public static void setShowing(boolean showing) {
        AdAnalytics.showing = showing;
    }

    public static boolean isShowing() {
        return showing;
    }
}
