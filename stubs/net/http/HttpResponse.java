package net.http;

import okhttp3.Request;
import okhttp3.ResponseBody;

/** Adapter: OkHttp's Response under the name net.http.HttpResponse; hands on to okhttp3.Response. */
public class HttpResponse extends app.net.HttpResponse {
    public HttpResponse(okhttp3.Response response) {
        super(response);
    }

    public boolean isSuccessful() {
        return okhttp.isSuccessful();
    }

    public boolean isRedirect() {
        return okhttp.isRedirect();
    }

    public int code() {
        return okhttp.code();
    }

    public String message() {
        return okhttp.message();
    }

    public ResponseBody body() {
        return okhttp.body();
    }

    public String header(String name) {
        return okhttp.header(name);
    }

    public String header(String name, String defaultValue) {
        return okhttp.header(name, defaultValue);
    }

    public Request request() {
        return okhttp.request();
    }
}
