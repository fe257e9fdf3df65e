/*
 * Connects OkHttp's cookie handling to the Android WebView cookie store. Cookies from HTTP
 * responses are written into CookieManager, and the cookies for a request are read back from it
 * and parsed into OkHttp Cookie objects. HTTP calls and WebView pages therefore share one cookie
 * store.
 */
package app.download.util;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import app.ids.CipherStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of a cookie jar that uses the CookieManager to store cookies.
 */
public final class WebCookieJar implements CookieJar {

    private android.webkit.CookieManager cookieManager;

    public WebCookieJar() {
        this.cookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            String urlString = url.toString();
            for (Cookie cookie : cookies) {
                // Each cookie is stored in its full text form from Cookie.toString, keyed by the
                // response URL.
                this.cookieManager.setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        try {
            String urlString = url.toString();
            String cookiesString = this.cookieManager.getCookie(urlString);

            if (cookiesString == null || cookiesString.isEmpty()) {
                return Collections.emptyList();
            }

            // getCookie returns all matching name=value pairs in one string. The pieces are split
            // with a separator from CipherStrings.decrypt, and any piece Cookie.parse rejects is
            // skipped.
            String[] cookieArray = cookiesString.split(CipherStrings.decrypt("", ""));
            List<Cookie> cookies = new ArrayList<>();
            for (String cookieString : cookieArray) {
                Cookie cookie = Cookie.parse(url, cookieString);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;

        } catch (Exception e) {
            // Any failure ends here, and the request goes out with no cookies.
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
