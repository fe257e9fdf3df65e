/*
 * Builds downloadable video sources for a page by reading page settings, then trying a chain of
 * fallbacks: a JSON array embedded in the page text, then a JSON endpoint that is fetched, then a
 * playlist URL. findSources stores the page URL, referer, user agent and delay in fields that
 * fetchJsonSources reads when it builds items. fetchJsonSources writes fallbackUrl, which
 * findSources reads afterwards, so the fields must be set before the fetch runs. Failures are
 * reported by overwriting the inherited sourceName rather than by throwing.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import htmldom.HtmlDocument;
import htmlparser.HtmlParser;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

/**
 * Per-call state lives in instance fields written by findSources and read by fetchJsonSources, so
 * one instance should not serve two findSources calls at once.
 */
public class ApiSourceParser extends SourceParser {
    private String pageUrl = "";
    private String referer = "";
    private String userAgent = "";
    /**
     * Computed by getLimit from a page setting and passed unchanged to every task this class
     * builds.
     */
    private int delayMs = 0;
    /**
     * Set by fetchJsonSources when an entry of the second type carries an array under a given key;
     * findSources later hands it to PlaylistParser.
     */
    private String fallbackUrl = "";

    /**
     * Fetches apiUrl with the default client, parses the body as a JSON array and appends tasks to
     * the caller's list; it returns nothing and reports problems through sourceName.
     */
    private void fetchJsonSources(String apiUrl, ArrayList<VideoInfo> sources) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(apiUrl)
                    .build();

            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                // A body that is not a JSON array throws here, the catch below puts the exception
                // text in sourceName, and sources is left unchanged.
                JSONArray ja = new JSONArray(json);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObj = ja.getJSONObject(i);
                    String sourceUrl = jsonObj.optString(CipherStrings.decrypt("",""));
                    if (TextUtils.isEmpty(sourceUrl)) {
                        continue;
                    }

                    String type = jsonObj.optString(CipherStrings.decrypt("",""));
                    // Only two type values are acted on; entries with any other type are ignored.
                    if(TextUtils.equals(type, CipherStrings.decrypt("",""))){

                        // A missing label falls back to a default before parseResolution turns it
                        // into a numeric quality.
                        String label = jsonObj.optString(CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
                        int quality = VideoInfo.parseResolution(label);
                        // The userAgent field fills the name slot here, while findSources passes
                        // fname, which equals userAgent only when that is non-empty.
                        VideoInfo item = DownloadUtils.buildHttpTask(sourceUrl, pageUrl, userAgent, quality, delayMs, referer);
                        long timestamp = jsonObj.optLong(CipherStrings.decrypt("",""), 0L);
                        // A missing or zero timestamp leaves the item's own value untouched.
                        if(timestamp > 0L) {
                            item.setTimestamp(timestamp);
                        }
                        sources.add(item);
                    } else if(TextUtils.equals(type,CipherStrings.decrypt("",""))) {
                        if (jsonObj.opt(CipherStrings.decrypt("","")) instanceof JSONArray) {
                            // The URL is only recorded here, not fetched, and a later matching
                            // entry overwrites an earlier one.
                            fallbackUrl = sourceUrl;
                        }
                    }
                }
            } else {
                // On a non-success reply sourceName becomes a prefix plus the status message.
                sourceName = CipherStrings.decrypt("","") + response.message();
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
            // Catching Throwable means errors as well as exceptions end here, with their text in
            // sourceName.
            sourceName = e.toString();
        }
    }

    /**
     * Returns an empty list rather than null when every step fails. Fallbacks run in order and
     * each later step runs only while the list is still empty.
     */
    public ArrayList<VideoInfo> findSources(Context context, String fname, String pageUrl, String data) {
        ArrayList<VideoInfo> sources = new ArrayList<>();

        this.pageUrl = pageUrl;

        try {
            HtmlDocument doc = HtmlParser.parse(data);
            // resolveValue reads a named setting from the parsed page, and getLimit turns it into
            // the delay.
            String value = resolveValue(context,doc, CipherStrings.decrypt("",""));
            delayMs = getLimit(context,value);

            referer = resolveValue(context,doc,CipherStrings.decrypt("",""));
            userAgent = resolveValue(context,doc, CipherStrings.decrypt("",""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(userAgent)) {
            fname = userAgent;
        }

        // DOTALL lets group 1 span several lines of page text; only the first match is used.
        Pattern re = Pattern.compile(CipherStrings.decrypt("",""), Pattern.DOTALL);
        Matcher matcher = re.matcher(data);
        String jsonUrl = "";
        if (matcher.find()) {
            String json = matcher.group(1);

            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj=jsonArray.getJSONObject(i);
                    // Entries whose value under either key equals its excluded value are skipped
                    // entirely.
                    if (jsonObj.optString(CipherStrings.decrypt("",""), "").equals(CipherStrings.decrypt("",""))
                            || jsonObj.optString(CipherStrings.decrypt("",""), "").equals(CipherStrings.decrypt("",""))){
                        continue;
                    }

                    String sourceUrl = jsonObj.optString(CipherStrings.decrypt("",""));
                    if (!TextUtils.isEmpty(sourceUrl)) {
                        // A true flag marks the URL as a JSON endpoint rather than media. URLs
                        // with the given prefix are kept as they are, others get
                        // getHostUrl(pageUrl) in front, and the last flagged entry wins.
                        if (jsonObj.optBoolean(CipherStrings.decrypt("",""))) {
                            if(sourceUrl.startsWith(CipherStrings.decrypt("",""))) {
                                jsonUrl = sourceUrl;
                            } else {
                                jsonUrl = DownloadUtils.getHostUrl(pageUrl) + sourceUrl;
                            }
                        } else {
                            String label = jsonObj.optString(CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
                            int quality = VideoInfo.parseResolution(label);
                            VideoInfo item = DownloadUtils.buildHttpTask(sourceUrl, pageUrl, fname,
                                    quality, delayMs, referer);
                            sources.add(item);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs only when the embedded JSON gave neither media nor an endpoint. It takes an id from
        // pageUrl and builds host, fixed prefix, id and fixed suffix into the endpoint URL.
        if (sources.isEmpty() && TextUtils.isEmpty(jsonUrl)) {
            try {
                re = Pattern.compile(CipherStrings.decrypt("",""));
                matcher = re.matcher(pageUrl);
                if (matcher.find()) {
                    String id = matcher.group(1);
                    jsonUrl = DownloadUtils.getHostUrl(pageUrl) + CipherStrings.decrypt("","") + id + CipherStrings.decrypt("","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(sources.isEmpty() && TextUtils.isEmpty(jsonUrl)) {
            // A fixed message in sourceName tells the caller that nothing usable was found.
            this.sourceName = CipherStrings.decrypt("","");
        }

        if (sources.isEmpty() && !TextUtils.isEmpty(jsonUrl)) {
            // May add sources, set fallbackUrl for the next step, or only set sourceName on
            // failure.
            fetchJsonSources(jsonUrl, sources);
        }

        if (sources.isEmpty() && !TextUtils.isEmpty(fallbackUrl)) {
            // Each returned request with at least one item becomes a task whose URL slot holds the
            // request's JSON string. Its quality first comes from getMaxSize and is then
            // overwritten by getSource.
            ArrayList<DownloadRequest> items = PlaylistParser.parsePlaylist(context, 720, fallbackUrl, sources);
            if(items != null) {
                for (DownloadRequest item : items) {
                    if (item.getItemCount() > 0) {
                        VideoInfo source = DownloadUtils.buildHttpTask(item.toJsonString(),
                                pageUrl, fname, item.getMaxSize(), delayMs, referer);
                        source.setQuality(item.getSource());
                        sources.add(source);
                    }
                }
            }
        }
        return sources;
    }
}
