package account;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the account sign-in that proves the recovery e-mail belongs to the user (a sign-in service, not
 * rebuilt): no sign-in page can be opened here, so the request is only logged and the page stays as it is.
 */
public class AccountLauncher {
    public static void launch(Activity activity, String scope, String email, String passcode, boolean pickAccount) {
        Log.i("AccountLauncher", "sign-in is not available");
    }
}
