package app.download.util;

import Pa.v_2;

import app.ids.CipherStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of a cookie jar that uses the CookieManager to store cookies.
 */
public final class WebCookieJar implements Pa.n_2 {

    private android.webkit.CookieManager cookieManager;

    public WebCookieJar() {
        this.cookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void a(v_2 url, List<Pa.m_2> cookies) {
        try {
            String urlString = url.toString();
            for (Pa.m_2 cookie : cookies) {
                this.cookieManager.setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Pa.m_2> b(v_2 url) {
        try {
            String urlString = url.toString();
            String cookiesString = this.cookieManager.getCookie(urlString);

            if (cookiesString == null || cookiesString.isEmpty()) {
                return Collections.emptyList();
            }

            String[] cookieArray = cookiesString.split(CipherStrings.decrypt("", ""));
            List<Pa.m_2> cookies = new ArrayList<>();
            for (String cookieString : cookieArray) {
                Pa.m_2 cookie = Pa.m_2.f(url, cookieString);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
