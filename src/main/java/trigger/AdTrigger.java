package trigger;

/** What the main screen shows when it comes back: 0 nothing, above 0 the rating prompt (set on a return from another screen). */
public final class AdTrigger {
    public static int state = 0;

    private AdTrigger() {
    }
}
