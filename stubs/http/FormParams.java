package http;

import okhttp3.FormBody;

/** Adapter: OkHttp's FormBody under the name http.FormParams (a net.http.RequestParams), with its Builder. */
public class FormParams extends net.http.RequestParams {
    public FormParams(FormBody body) {
        super(body);
    }

    public static class Builder {
        private final FormBody.Builder builder = new FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public FormParams build() {
            return new FormParams(builder.build());
        }
    }
}
