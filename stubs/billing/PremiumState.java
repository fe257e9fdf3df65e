package billing;

import android.content.Context;

/**
 * Stand-in for the billing library's purchase state (not rebuilt): whether the user bought the ad-free
 * version. There is no store to buy from here, so nothing is ever bought: the answer is unpaid.
 */
public final class PremiumState {

    private PremiumState() {
    }

    public static boolean isPremium(Context context) {
        return false;
    }
}
