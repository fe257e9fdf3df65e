/*
 * Collects videos by locating a data URL in an HTML page and parsing a JSON array taken out of the
 * fetched response. fetchResults stores the referer, subtitle and title in fields, and
 * parseJsonList reads them from there, so the fields must be set before parseJsonList runs. Calls
 * on the same instance overwrite these fields. Among the selected elements, the first one that has
 * the attribute and passes the network check decides the result: its list is returned right away,
 * even when empty.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.VideoInfo;
import app.html.HtmlDocument;
import app.html.HtmlElement;
import app.html.HtmlNode;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.ids.CipherStrings;
import app.network.NetworkUtils;
import app.settings.DownloadUtils;
import net.garrobex.ClientFactory;

public class SearchResultParser2 extends SourceParser {
    /**
     * Set by fetchResults and read by parseJsonList for every entry it builds.
     */
    private String title;
    private String referer;
    private String subtitle;

    private ArrayList<VideoInfo> parseJsonList(String url) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .build();
            HttpResponse response =
                    ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                Pattern compile = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL);
                Matcher matcher = compile.matcher(body);
                if (matcher.find()) {
                    // The captured group is joined to a fixed leading string so the text parses as
                    // a JSON array.
                    String jsonBody = CipherStrings.decrypt("", "") + matcher.group(1);
                    JSONArray jsonArray = new JSONArray(jsonBody);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String mediaType = item.optString(CipherStrings.decrypt("", ""));
                        // Only items of either of two media types are considered.
                        if (TextUtils.equals(mediaType, CipherStrings.decrypt("", "")) || TextUtils.equals(mediaType, CipherStrings.decrypt("", ""))) {
                            JSONArray sources = item.getJSONArray(CipherStrings.decrypt("", ""));
                            for (int j = 0; j < sources.length(); j++) {
                                JSONObject source = sources.getJSONObject(j);
                                String videoUrl = source.optString(CipherStrings.decrypt("", ""));
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    // A fixed default label is used when the source has none.
                                    String qualityLabel = source.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                                    int resolution = VideoInfo.parseResolution(qualityLabel);
                                    // Duration is always 0 here, since the JSON is not read for
                                    // it.
                                    VideoInfo videoInfo = DownloadUtils.buildHttpTask(videoUrl, referer, title, resolution, 0, subtitle);
                                    list.add(videoInfo);
                                }
                            }

                            // The list grows across items, so the loop stops after the first
                            // matching item that produced any URL; matching items that added
                            // nothing do not stop it.
                            if (!list.isEmpty()) {
                                break;
                            }
                        }
                    }
                }
            }

            // Not reached when an exception is thrown before this point.
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<VideoInfo> fetchResults(Context mContext, String title, String referer, String html) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        // Set before parsing so parseJsonList can use it.
        this.referer = referer;
        try {
            HtmlDocument htmlParser = HtmlParser.parse(html);
            subtitle = resolveValue(mContext, htmlParser, CipherStrings.decrypt("", ""));
            String titleValue = resolveValue(mContext, htmlParser, CipherStrings.decrypt("", ""));
            // A title found in the page takes priority over the caller's title.
            if (!TextUtils.isEmpty(titleValue)) {
                this.title = titleValue;
            } else {
                this.title = title;
            }
            Iterator<HtmlElement> iterator = htmlParser.select(CipherStrings.decrypt("", "")).iterator();
            while (iterator.hasNext()) {
                HtmlNode element = iterator.next();
                if (element != null && element.hasAttr(CipherStrings.decrypt("", ""))) {
                    String data = element.attr(CipherStrings.decrypt("", ""));
                    // When the check fails, the loop moves on to the next element; if no element
                    // passes, the empty list is returned.
                    if (NetworkUtils.isAvailable(mContext, referer)) {
                        return parseJsonList(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

}
