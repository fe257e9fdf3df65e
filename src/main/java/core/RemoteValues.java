package core;

import android.content.Context;

/**
 * Values the app takes from its remote config. No remote config server is reached in this build (the
 * Remote Config stand-in answers every key with its empty default), so each value is its default.
 */
public final class RemoteValues {
    /** Hours after the release time before the language screen shows its top ad. */
    static final int DEFAULT_AD_DELAY_HOURS = 0;

    private RemoteValues() {
    }

    public static int getAdDelayHours(Context context) {
        return DEFAULT_AD_DELAY_HOURS;
    }
}
