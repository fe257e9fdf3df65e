package net.http;

import okhttp3.FormBody;

/** Adapter: OkHttp's FormBody (and its Builder) under the name net.http.RequestParams; root of the form adapters. */
public class RequestParams {
    public final FormBody okhttp;

    public RequestParams(FormBody body) {
        this.okhttp = body;
    }

    public static class Builder {
        private final FormBody.Builder builder = new FormBody.Builder();

        public Builder addParam(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(builder.build());
        }
    }
}
