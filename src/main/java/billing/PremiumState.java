package billing;

import android.content.Context;

/**
 * Whether the user bought the ad-free version. Billing is not part of this build (no store to buy
 * from), so nothing is ever bought: the answer is unpaid.
 */
public final class PremiumState {

    private PremiumState() {
    }

    public static boolean isPremium(Context context) {
        return false;
    }
}
