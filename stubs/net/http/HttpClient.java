package net.http;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Adapter: OkHttpClient under the name net.http.HttpClient, with its Builder HttpClientBuilder. newCall gives
 * the response under the name of the request's package (OkHttp's own Response for OkHttp's own Request).
 */
public class HttpClient {
    protected final OkHttpClient okhttp;

    public HttpClient(OkHttpClient client) {
        this.okhttp = client;
    }

    public HttpCall<HttpResponse> newCall(HttpRequest request) {
        return new HttpCall<>(okhttp.newCall(request.okhttp), HttpResponse::new);
    }

    public HttpCall<app.http.HttpResponse> newCall(app.http.HttpRequest request) {
        return new HttpCall<>(okhttp.newCall(request.okhttp), app.http.HttpResponse::new);
    }

    public HttpCall<net.HttpResponse> newCall(net.HttpRequest request) {
        return new HttpCall<>(okhttp.newCall(request.okhttp), net.HttpResponse::new);
    }

    public HttpCall<http.HttpResponse> newCall(http.HttpRequest request) {
        return new HttpCall<>(okhttp.newCall(request.okhttp), http.HttpResponse::new);
    }

    /** OkHttp's own Request. */
    public okhttp3.Call newCall(okhttp3.Request request) {
        return okhttp.newCall(request);
    }

    public static class HttpClientBuilder {
        protected final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public HttpClientBuilder retryOnConnectionFailure(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public HttpClientBuilder followRedirects(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        public HttpClientBuilder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(builder.build());
        }
    }
}
