/*
 * Turns a JSON response into download tasks, one per usable entry, and then attaches cookies and a
 * channel value to each task. When the reference URL equals the host, the page only carries a
 * token. The method first reads that token, requests the JSON with it, and uses the response body
 * in place of the page. From the parsed object it builds tasks from one array, and at most one
 * extra task from a second array. Any exception ends parsing and returns the tasks collected up to
 * that point.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.AppConfig;
import app.settings.DownloadUtils;
import net.garrobex.ClientFactory;

public class CookieJsonParser extends SourceParser {
    public ArrayList<VideoInfo> parseCookieJson(Context context, String title, String refUrl, String host, String html) {
        ArrayList<VideoInfo> items = new ArrayList();

        try {
            int index;
            // TextUtils.equals also counts two nulls as equal, so this branch runs only when both
            // values match.
            if (TextUtils.equals(refUrl, host)) {
                // page only embeds a token; fetch the JSON with it
                String ts = refUrl.substring(refUrl.indexOf(CipherStrings.decrypt("", "")), refUrl.contains(CipherStrings.decrypt("", "")) ? refUrl.indexOf(CipherStrings.decrypt("", "")) : refUrl.length()) + CipherStrings.decrypt("", "");
                index = html.indexOf(ts);
                // A marker at position 0 is treated the same as a marker that is not found (-1),
                // so no request is made in either case.
                if (index > 0) {
                    // If the end marker is missing, `header` is -1 and `substring` throws. Control
                    // then goes to the catch, and the method returns an empty list.
                    int header = html.indexOf(CipherStrings.decrypt("", ""), index);
                    String token = html.substring(index + ts.length(), header);
                    ts = CipherStrings.decrypt("", "") + token;
                    // The header value here is the same callback URL that is set as the channel on
                    // every task at the end.
                    Request request = (new Request.Builder()).url(ts).addHeader(CipherStrings.decrypt("", ""), AppConfig.getCallbackUrl(context)).build();
                    Response response = ClientFactory.defaultClient().newCall(request).execute();
                    // On a failed response, `html` keeps the original page text, and the JSON
                    // parsing below runs on that text.
                    if (response.isSuccessful()) {
                        html = response.body().string();
                    }

                    // The response is closed only when `execute` and `string()` return without
                    // throwing.
                    response.close();
                }
            }

            // A missing key throws JSONException, and the method returns the list, which is still
            // empty at this point.
            JSONObject root = (new JSONObject(html)).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));

            // `optInt` gives 0 when the key is absent, so the duration passed to every task is 0
            // in that case.
            int duration = root.optInt(CipherStrings.decrypt("", ""));
            JSONArray jsonArray = root.getJSONArray(CipherStrings.decrypt("", ""));

            String url;
            int resolution;
            VideoInfo item;
            for(index = 0; index < jsonArray.length(); ++index) {
                JSONObject obj = jsonArray.getJSONObject(index).getJSONObject(CipherStrings.decrypt("", ""));
                url = obj.optString(CipherStrings.decrypt("", ""));
                resolution = obj.optInt(CipherStrings.decrypt("", ""));
                // A missing or non-positive resolution falls back to 360.
                if (resolution <= 0) {
                    resolution = 360;
                }

                if (!TextUtils.isEmpty(url)) {
                    items.add(DownloadUtils.buildHttpTask(url, refUrl, title, resolution, duration, ""));
                }
            }

            // If this second array is missing, the tasks already added stay in the returned list,
            // but they skip the cookie and channel step below.
            jsonArray = root.getJSONArray(CipherStrings.decrypt("", ""));

            // only the first non-empty entry is added
            for(index = 0; index < jsonArray.length(); ++index) {
                url = jsonArray.getJSONObject(index).optString(CipherStrings.decrypt("", ""));
                if (!TextUtils.isEmpty(url)) {
                    // The task is built with resolution 10, but `setResolution(4)` then replaces
                    // that value, and `setUrl` swaps in a fixed URL.
                    item = DownloadUtils.buildHttpTask(url, refUrl, title, 10, duration, "");
                    item.setResolution(4);
                    item.setUrl(CipherStrings.decrypt("", ""));
                    items.add(item);
                    break;
                }
            }

            for(index = 0; index < items.size(); ++index) {
                // The cookie lookup is keyed by each task's `getJson()` value. Only a non-empty
                // cookie string overwrites the task's extension.
                String cookies = CookieManager.getInstance().getCookie(items.get(index).getJson());
                if (!TextUtils.isEmpty(cookies)) {
                    items.get(index).setExtension(cookies);
                }

                // The channel is set on every task, whether or not cookies were found.
                items.get(index).setChannel(AppConfig.getCallbackUrl(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
