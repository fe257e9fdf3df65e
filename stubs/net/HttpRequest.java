package net;

/** Adapter: OkHttp's Request under the name net.HttpRequest (a net.http.HttpRequest), with its Builder. */
public class HttpRequest extends net.http.HttpRequest {
    public HttpRequest(okhttp3.Request request) {
        super(request);
    }

    public static class HttpRequestBuilder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public HttpRequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
