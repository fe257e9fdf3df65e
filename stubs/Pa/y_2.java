package Pa;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.http.HttpCall;
import net.http.HttpRequest;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Adapter: OkHttpClient under its obfuscated name Pa.y_2, with its Builder a_2. net.http.HttpClient (what
 * ClientFactory gives) extends it, so one client takes both a(...) and newCall(...), with any request name.
 */
public class y_2 {
    protected final OkHttpClient okhttp;

    public y_2(OkHttpClient client) {
        this.okhttp = client;
    }

    /** newCall: its response as Pa.C_2 */
    public HttpCall<C_2> a(HttpRequest request) {
        return new HttpCall<>(okhttp.newCall(request.okhttp), C_2::new);
    }

    /** OkHttpClient.Builder */
    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectTimeout */
        public a_2 f(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public a_2 R(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** retryOnConnectionFailure */
        public a_2 S(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        /** cookieJar */
        public a_2 g(final n_2 jar) {
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    List<m_2> list = new ArrayList<>();
                    for (Cookie cookie : cookies) {
                        list.add(new m_2(cookie));
                    }
                    jar.a(new v_2(url), list);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> list = new ArrayList<>();
                    for (m_2 cookie : jar.b(new v_2(url))) {
                        list.add(cookie.okhttp);
                    }
                    return list;
                }
            });
            return this;
        }

        /** build */
        public y_2 c() {
            return new y_2(builder.build());
        }
    }
}
