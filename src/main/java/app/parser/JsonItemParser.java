/*
 * Turns a page into download entries by reading two identifiers, building a request URL from the
 * configured footer link, fetching it and reading a JSON list of media items. requestJsonItems
 * chooses where the identifiers come from: an element embedded in HTML when the referer contains a
 * marker string, otherwise the whole input parsed as JSON. It then hands the URL to
 * parseJsonItems, which does the HTTP GET and builds one VideoInfo per item with a non-empty URL.
 * The duration and label fields are shared instance state, and label is never reset, so it carries
 * across calls.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.VideoInfo;
import app.html.HtmlParser;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.AppConfig;
import app.settings.DownloadUtils;
import app.http.HttpRequest;
import app.http.HttpResponse;
import net.garrobex.ClientFactory;

public class JsonItemParser extends SourceParser {

    /**
     * Overwritten for every item before it is passed on, so it only ever holds the current item's
     * value.
     */
    private int duration = 0;
    /**
     * Only replaced by a non-empty value, so a later response without a label reuses the one from
     * an earlier call on this instance.
     */
    private String label = "";

    /**
     * Returns an empty list on a non-success status; on any Throwable it returns whatever items
     * were added before the failure.
     */
    private ArrayList<VideoInfo> parseJsonItems(Context mContext, String title, String referer, String url) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .build();
            HttpResponse response =
                    ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                // The top object is optional; its title overrides the caller's title only for this
                // call, while its label updates the shared field.
                if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                    JSONObject topObject = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                    String tt = topObject.optString(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(tt)) {
                        title = tt;
                    }

                    if (topObject.has(CipherStrings.decrypt("", ""))) {
                        JSONObject jsonObject2 = topObject.getJSONObject(CipherStrings.decrypt("", ""));
                        String lb = jsonObject2.optString(CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(lb)) {
                            label = lb;
                        }
                    }

                }
                // Unlike the optional top object, this object and its array are required; if
                // either is missing, the exception skips straight to the catch and the list stays
                // empty.
                JSONObject jsonObject2 = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                JSONArray jsonArray = jsonObject2.getJSONArray(CipherStrings.decrypt("", ""));
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                    String videoUrl = jsonObject3.optString(CipherStrings.decrypt("", ""));
                    // The cast binds to optDouble before the multiply, so 12.7 becomes 12 and then
                    // 12000 ms; a missing value gives NaN, which casts to 0.
                    duration = (int) jsonObject3.optDouble(CipherStrings.decrypt("", "")) * 1000;
                    // Used when the item has no resolution object.
                    int resolution = 480;
                    if (jsonObject3.has(CipherStrings.decrypt("", ""))) {
                        resolution = VideoInfo.parseResolution(jsonObject3.optJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", "")));
                    }

                    // Items without a URL are skipped, but their duration has already been written
                    // to the field.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        VideoInfo videoInfo = DownloadUtils.buildHttpTask(videoUrl, referer, title, resolution, duration, label);
                        infos.add(videoInfo);
                    }
                }
            }

            // Reached only when no exception was thrown earlier.
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return infos;
    }


    /**
     * Any Exception is printed and sent to ErrorLogger, and the empty list is returned.
     */
    public ArrayList<VideoInfo> requestJsonItems(Context mContext, String title, String referer, String html) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        try {
            String uid = "";
            String mv = "";
            // The referer decides the input format: HTML carrying JSON in its first matching
            // element, or JSON text directly.
            if (referer.contains(CipherStrings.decrypt("", ""))) {
                String json = HtmlParser.parse(html).selectFirst(CipherStrings.decrypt("", "")).data();
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObject2 = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject jsonObject3 = jsonObject2.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject jsonObject4 = jsonObject3.getJSONObject(CipherStrings.decrypt("", ""));
                // Both identifiers come from the same nested object, each under its own child key.
                uid = jsonObject4.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                mv = jsonObject4.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));

            } else {
                JSONObject jsonObject = new JSONObject(html);
                JSONObject jsonObject2 = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                uid = jsonObject2.optString(CipherStrings.decrypt("", ""));
                mv = jsonObject2.optString(CipherStrings.decrypt("", ""));
            }
            // The request URL is the footer link, then uid, a separator, then mv; missing values
            // give empty strings and the URL is still built and fetched.
            String url = AppConfig.getFooterLink(mContext) + uid + CipherStrings.decrypt("", "") + mv;
            infos = parseJsonItems(mContext, title, referer, url);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(mContext, e);
        }
        return infos;
    }


}
