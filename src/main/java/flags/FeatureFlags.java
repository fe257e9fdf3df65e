package flags;

/** Switches of the app's features that are fixed in the build. */
public final class FeatureFlags {
    /** The language screen's top ad waits until the delay after the release time has passed. */
    static final boolean DELAY_ENABLED = true;

    private FeatureFlags() {
    }

    public static boolean isDelayEnabled() {
        return DELAY_ENABLED;
    }
}
