package app.download.support;

import android.content.Context;

/** Record and link helpers of the downloads. */
public class MediaRecordHelper {

    /**
     * Whether the user has the paid, ad-free version. Billing is not rebuilt here, so the answer is
     * unpaid: the ad flows run.
     */
    public static boolean isAvailable(Context context) {
        return false;
    }
}
