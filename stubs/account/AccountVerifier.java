package account;

import java.util.Locale;

/**
 * Stand-in for the account service that mails a forgotten vault passcode to the recovery e-mail (a sign-in
 * service, not rebuilt). No service is reachable, so every request fails as it would offline: the callback
 * gets onFailed(false) and the page offers to try again.
 */
public class AccountVerifier {

    public interface Callback {
        void onFailed(boolean isErrorEmail);

        void onFinished(boolean isValid);
    }

    public static void verify(String title, String email, String passcode, Locale locale, Callback callback) {
        if (callback != null) {
            callback.onFailed(false);
        }
    }
}
