package Pa;

import okhttp3.ResponseBody;

/** Adapter: OkHttp's Response under its obfuscated name Pa.C_2 (the same response as net.http.HttpResponse). */
public class C_2 extends net.http.HttpResponse {
    public C_2(okhttp3.Response response) {
        super(response);
    }

    /** isSuccessful */
    public boolean r() {
        return okhttp.isSuccessful();
    }

    /** code */
    public int f() {
        return okhttp.code();
    }

    /** body */
    public ResponseBody a() {
        return okhttp.body();
    }

    /** header(name) */
    public String m(String name) {
        return okhttp.header(name);
    }

    /** header(name, defaultValue) */
    public String n(String name, String defaultValue) {
        return okhttp.header(name, defaultValue);
    }

    /** request: the request that gave this response (after redirects) */
    public A_2 y() {
        return new A_2(okhttp.request());
    }
}
