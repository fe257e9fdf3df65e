package androidx.core.app;

/**
 * Vendor kit (not androidx): the app's process-wide flag i, set by the splash while this process runs
 * the app's first start (a new user) and read by the reporting code.
 */
public final class r_2 {
    public static boolean i;

    private r_2() {
    }
}
