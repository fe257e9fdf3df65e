package app.login;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.ids.CipherStrings;

/**
 * Sign-in state of the image site: its session cookie in the WebView's cookie store, which
 * LoginInsActivity fills when the user signs in on the site's own page (sign-in is not rebuilt).
 */
public class LoginHelper {
    private static final String SITE_URL = CipherStrings.decrypt("", "");
    private static final String SESSION_KEY = CipherStrings.decrypt("", "");

    /** The site's cookies once they hold a session, else "". */
    public static String getLoginCookie() {
        String cookie = CookieManager.getInstance().getCookie(SITE_URL);
        return !TextUtils.isEmpty(cookie) && cookie.contains(SESSION_KEY) ? cookie : "";
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getLoginCookie());
    }

    /** Drops the session, so that only a new sign-in counts. */
    public static void clearLoginCookie() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void logout(Context context) {
        clearLoginCookie();
    }
}
