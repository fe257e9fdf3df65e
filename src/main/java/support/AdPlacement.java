package support;

import android.content.Context;

/**
 * Where the language screen shows its native ad: at the top (true) or in the frame below the list.
 * The remote config that chooses it is not reached in this build, so it is the default, below.
 */
public final class AdPlacement {
    static final boolean DEFAULT_TOP = false;

    private AdPlacement() {
    }

    public static boolean isTopPlacement(Context context) {
        return DEFAULT_TOP;
    }
}
