package Pa;

import okhttp3.Cookie;

/** Adapter: OkHttp's Cookie under its obfuscated name Pa.m_2. */
public class m_2 {
    final Cookie okhttp;

    m_2(Cookie cookie) {
        this.okhttp = cookie;
    }

    /** Cookie.parse(url, setCookie): null when the text is no valid cookie for that URL. */
    public static m_2 f(v_2 url, String setCookie) {
        Cookie cookie = Cookie.parse(url.okhttp, setCookie);
        return cookie == null ? null : new m_2(cookie);
    }

    @Override
    public String toString() {
        return okhttp.toString();
    }
}
