package app.net;

import java.io.Closeable;

/**
 * Adapter: OkHttp's Response under the name app.net.HttpResponse. The root of the response adapters
 * (net.http.HttpResponse and the other readable names extend it); hands on to okhttp3.Response.
 */
public class HttpResponse implements Closeable {
    protected final okhttp3.Response okhttp;

    public HttpResponse(okhttp3.Response response) {
        this.okhttp = response;
    }

    public int getStatusCode() {
        return okhttp.code();
    }

    public String getHeader(String name, String defaultValue) {
        return okhttp.header(name, defaultValue);
    }

    public void close() {
        okhttp.close();
    }
}
