package gate;

import android.content.Context;

/** One of the settings rows' integrity checks: the signing-certificate check of {@link app.integrity3.IntegrityChecker}, which ends the process on a mismatch. */
public class GateGuard {
    public static void check(Context context) {
        app.integrity3.IntegrityChecker.verifyIntegrity(context);
    }
}
