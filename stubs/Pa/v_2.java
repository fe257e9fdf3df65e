package Pa;

import okhttp3.HttpUrl;

/** Adapter: OkHttp's HttpUrl under its obfuscated name Pa.v_2. */
public class v_2 {
    final HttpUrl okhttp;

    public v_2(HttpUrl url) {
        this.okhttp = url;
    }

    @Override
    public String toString() {
        return okhttp.toString();
    }
}
