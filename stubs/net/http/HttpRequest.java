package net.http;

/**
 * Adapter: OkHttp's Request (and its Builder) under the name net.http.HttpRequest. The root of the request
 * adapters (the other readable names extend it), so that any of them goes to any client name.
 */
public class HttpRequest {
    public final okhttp3.Request okhttp;

    public HttpRequest(okhttp3.Request request) {
        this.okhttp = request;
    }

    public static class HttpRequestBuilder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public HttpRequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** A request header, as addHeader. */
        public HttpRequestBuilder addParam(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public HttpRequestBuilder head() {
            builder.head();
            return this;
        }

        /** The form to post. */
        public HttpRequestBuilder setBody(RequestParams body) {
            builder.post(body.okhttp);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
