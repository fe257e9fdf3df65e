package app.http;

/** Adapter: OkHttp's Response under the name app.http.HttpResponse (the same response as net.http.HttpResponse). */
public class HttpResponse extends net.http.HttpResponse {
    public HttpResponse(okhttp3.Response response) {
        super(response);
    }
}
