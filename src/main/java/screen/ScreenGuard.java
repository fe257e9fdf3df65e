package screen;

import android.content.Context;

/** One of the settings rows' integrity checks: the signing-certificate check of {@link integrity.second.SignatureGuard}, which ends the process on a mismatch. */
public class ScreenGuard {
    public static void check(Context context) {
        integrity.second.SignatureGuard.verify(context);
    }
}
