package net.http;

import java.io.IOException;
import java.util.function.Function;

/** Adapter: OkHttp's Call, giving its response under the name of the client method that made it. */
public final class HttpCall<R> {
    private final okhttp3.Call call;
    private final Function<okhttp3.Response, R> wrap;

    public HttpCall(okhttp3.Call call, Function<okhttp3.Response, R> wrap) {
        this.call = call;
        this.wrap = wrap;
    }

    public R execute() throws IOException {
        return wrap.apply(call.execute());
    }
}
