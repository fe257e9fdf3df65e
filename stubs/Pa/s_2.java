package Pa;

import okhttp3.FormBody;

/** Adapter: OkHttp's FormBody under its obfuscated name Pa.s_2 (a net.http.RequestParams), with its Builder a_2. */
public class s_2 extends net.http.RequestParams {
    public s_2(FormBody body) {
        super(body);
    }

    /** FormBody.Builder */
    public static class a_2 {
        private final FormBody.Builder builder = new FormBody.Builder();

        /** add */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build */
        public s_2 b() {
            return new s_2(builder.build());
        }
    }
}
