package Pa;

import java.util.List;

/** Adapter: OkHttp's CookieJar under its obfuscated name Pa.n_2 (y_2.a_2.g hands it to OkHttp). */
public interface n_2 {
    /** saveFromResponse */
    void a(v_2 url, List<m_2> cookies);

    /** loadForRequest */
    List<m_2> b(v_2 url);
}
