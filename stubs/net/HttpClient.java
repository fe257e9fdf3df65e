package net;

/** Adapter: OkHttpClient under the name net.HttpClient (the same client as net.http.HttpClient). */
public class HttpClient extends net.http.HttpClient {
    public HttpClient(okhttp3.OkHttpClient client) {
        super(client);
    }

    public static class HttpClientBuilder extends net.http.HttpClient.HttpClientBuilder {
        @Override
        public HttpClient build() {
            return new HttpClient(builder.build());
        }
    }
}
