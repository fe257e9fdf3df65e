package Pa;

import net.http.RequestParams;

/** Adapter: OkHttp's Request under its obfuscated name Pa.A_2 (a net.http.HttpRequest), with its Builder a_2. */
public class A_2 extends net.http.HttpRequest {
    public A_2(okhttp3.Request request) {
        super(request);
    }

    /** url */
    public v_2 l() {
        return new v_2(okhttp.url());
    }

    /** Request.Builder */
    public static class a_2 {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        /** url */
        public a_2 l(String url) {
            builder.url(url);
            return this;
        }

        /** addHeader */
        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** header (replaces the ones of that name) */
        public a_2 f(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** head */
        public a_2 e() {
            builder.head();
            return this;
        }

        /** post */
        public a_2 i(RequestParams body) {
            builder.post(body.okhttp);
            return this;
        }

        /** build */
        public A_2 b() {
            return new A_2(builder.build());
        }
    }
}
