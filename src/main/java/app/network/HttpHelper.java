/*
 * Builds a form-encoded POST of the given body, runs it with execute on ClientFactory's default
 * client, and returns the whole answer body as text. The finally block closes the response even
 * when reading the body throws.
 */
package app.network;

import android.content.Context;

import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Posts a form body to the app's media API and returns the answer's text. */
public class HttpHelper {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    public static String post(Context context, String url, String body) throws Exception {
        HttpRequest request = new HttpRequest(new Request.Builder().url(url).post(RequestBody.create(body, FORM)).build());
        HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
