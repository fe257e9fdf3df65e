/*
 * Pulls download tasks out of a page that embeds JSON in the data nodes of script-like elements.
 * parseSearch takes the first data node holding a decrypted marker, extracts a regex group,
 * completes it into a JSON object, and walks its items. Each item's nested media object sets the
 * referer, userAgent and durationMs fields and lists sources. Sources of one decrypted type are
 * either expanded remotely through collectEntries or added directly. When nothing was found,
 * playlist sources go through PlaylistParser, and after that elements chosen by a decrypted
 * selector are used. Every task returned gets the current user agent as its channel.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.dom.HtmlElement;
import app.dom.HtmlTextNode;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.html.HtmlParser;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingParser extends SourceParser {
    /**
     * Overwritten for each media item in parseSearch and read by collectEntries and by the later
     * task builders, so they hold the last item's values.
     */
    private String userAgent = "";
    private String referer = "";
    /**
     * Milliseconds, derived as seconds times 1000, so 95 becomes 95000.
     */
    private int durationMs = 0;

    /**
     * Appends to result and never replaces it. first marks where this call's entries begin, so
     * every rollback below removes only those entries and keeps anything added earlier.
     */
    private void collectEntries(Context context, String url, String baseUrl, ArrayList<VideoInfo> result) {
        int first = result.size();
        try {
            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .addHeader(CipherStrings.decrypt("", ""), baseUrl)
                    .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getStoredPreference(context))
                    .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")).build();
            HttpResponse resp1 = ClientFactory.defaultClient().newCall(req).execute();
            if (resp1.isSuccessful()) {
                // The body must be a JSON array. Anything else throws, and the Throwable catch
                // clears this call's entries.
                JSONArray array = new JSONArray(resp1.body().string());
                for (int z = 0; z < array.length(); z++) {
                    JSONObject object = array.getJSONObject(z);
                    String u = object.optString(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(u)) {
                        // A missing quality field falls back to a decrypted default before
                        // parseResolution converts it.
                        String q = object.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        int resolution = VideoInfo.parseResolution(q);
                        result.add(DownloadUtils.buildHttpTask(u, baseUrl, this.referer, resolution, this.durationMs, this.userAgent));
                    }
                }
            }
            resp1.close();
            // The HEAD probe runs only when this call actually added entries, and it checks only
            // the first of them.
            if (result.size() > first) {
                VideoInfo task = result.get(first);
                // HEAD request for the first fetched entry; a 4xx answer discards the fetched entries
                req = new HttpRequest.HttpRequestBuilder()
                        .url(task.getJson())
                        .head()
                        .addHeader(CipherStrings.decrypt("", ""), baseUrl)
                        .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getStoredPreference(context)).build();
                HttpResponse resp2 = ClientFactory.defaultClient().newCall(req).execute();
                if (resp2.isSuccessful()) {
                    // A missing header yields the decrypted default. A non-numeric value makes
                    // Long.parseLong throw, which clears this call's entries.
                    long size = Long.parseLong(resp2.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                    if (size > 0) {
                        task.setTimestamp(size);
                    }
                } else {
                    // Only 4xx answers set the inherited sourceName and discard the entries. For
                    // example, a 403 clears them while a 503 keeps them untouched.
                    if (resp2.code() >= 400 && resp2.code() < 500) {
                        this.sourceName = CipherStrings.decrypt("", "");
                        result.subList(first, result.size()).clear();
                    }
                }
                resp2.close();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            result.subList(first, result.size()).clear();
        }
    }

    /**
     * The referer parameter is used for direct and playlist tasks, while collectEntries and the
     * selector fallback use this.referer from the media object.
     */
    public ArrayList<VideoInfo> parseSearch(Context context, String referer, String trueUrl, String content) {
        ArrayList<DownloadRequest> parsed;
        ArrayList<VideoInfo> batch = new ArrayList<>();
        try {
            HtmlElement htmlElement = HtmlParser.parse(content);
            Iterator<HtmlElement> it1 = htmlElement.getElementsByTag(CipherStrings.decrypt("", "")).iterator();
            while (it1.hasNext()) {
                Iterator<HtmlTextNode> it2 = it1.next().dataNodes().iterator();
                while (it2.hasNext()) {
                    HtmlTextNode next = it2.next();
                    // Only the first data node with the marker is parsed inside each element,
                    // because of the break below.
                    if (next.getWholeData().contains(CipherStrings.decrypt("", ""))) {
                        Pattern p1 = Pattern.compile(CipherStrings.decrypt("", ""));
                        Matcher m1 = p1.matcher(next.getWholeData());
                        if (m1.find()) {
                            // Group 1 plus a decrypted suffix must form a valid JSON object.
                            // Otherwise the outer catch stops parsing, and batch keeps the tasks
                            // added so far.
                            String json = m1.group(1) + CipherStrings.decrypt("", "");
                            JSONArray jsonArray = new JSONObject(json).optJSONArray(CipherStrings.decrypt("", ""));
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj1 = (JSONObject) jsonArray.get(i);
                                    // A missing nested object makes the second optJSONObject call
                                    // run on null. The resulting exception ends parsing through
                                    // the outer catch.
                                    JSONObject media = obj1.optJSONObject(CipherStrings.decrypt("", "")).optJSONObject(CipherStrings.decrypt("", ""));
                                    this.referer = media.optString(CipherStrings.decrypt("", ""), "");
                                    this.userAgent = media.optString(CipherStrings.decrypt("", ""), "");
                                    // optInt falls back to 0 when the value is missing, which
                                    // gives a duration of 0.
                                    this.durationMs = media.optInt(CipherStrings.decrypt("", ""), 0) * 1000;
                                    JSONArray sources = media.optJSONArray(CipherStrings.decrypt("", ""));
                                    // A missing sources array makes sources null, and the
                                    // exception ends parsing through the outer catch.
                                    for (int k = 0; k < sources.length(); k++) {
                                        JSONObject o = sources.getJSONObject(k);
                                        String k1 = o.optString(CipherStrings.decrypt("", ""), "");
                                        if (k1.equals(CipherStrings.decrypt("", ""))) {
                                            String u = o.optString(CipherStrings.decrypt("", ""));
                                            // The boolean flag picks between a remote listing,
                                            // fetched by collectEntries, and a direct URL.
                                            if (o.optBoolean(CipherStrings.decrypt("", ""))) {
                                                // A URL without the decrypted prefix is made
                                                // absolute with the host of trueUrl.
                                                if (!u.startsWith(CipherStrings.decrypt("", ""))) {
                                                    u = DownloadUtils.getHostUrl(trueUrl) + u;
                                                }
                                                collectEntries(context, u, trueUrl, batch);
                                            } else {
                                                int resolution = VideoInfo.parseResolution(o.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                                                batch.add(DownloadUtils.buildHttpTask(u, trueUrl, referer, resolution, this.durationMs, this.userAgent));
                                            }
                                        }
                                    }
                                    // fall back to playlist sources when no direct entry was found
                                    if (batch.isEmpty()) {
                                        // batch is shared by all items, so for a later item this
                                        // fallback runs only if no earlier item produced anything
                                        // either.
                                        for (int k = 0; k < sources.length(); k++) {
                                            JSONObject o = sources.getJSONObject(k);
                                            int quality = VideoInfo.parseResolution(o.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                                            String k1 = o.optString(CipherStrings.decrypt("", ""), "");
                                            // A source qualifies only if it has the decrypted
                                            // type, parses to a quality above 0, and yields a
                                            // non-null list from parsePlaylist, which also
                                            // receives batch.
                                            if (k1.equals(CipherStrings.decrypt("", "")) && quality > 0 && (parsed = PlaylistParser.parsePlaylist(context, quality, o.optString(CipherStrings.decrypt("", "")), batch)) != null) {
                                                for (DownloadRequest request : parsed) {
                                                    // Requests with no items are skipped. A kept
                                                    // request's JSON string becomes the task URL, and
                                                    // getMaxSize becomes its resolution argument.
                                                    if (request.getItemCount() > 0) {
                                                        int maxSize = request.getMaxSize();
                                                        VideoInfo task = DownloadUtils.buildHttpTask(request.toJsonString(), trueUrl, referer, maxSize, this.durationMs, this.userAgent);
                                                        task.setQuality(request.getSource());
                                                        batch.add(task);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // This break leaves only the data-node loop, so the next matching elements
                        // are still scanned and can add more tasks to batch.
                        break;
                    }
                }

            }
            // This is the last fallback. Each selected element with a non-empty attribute becomes
            // a task whose resolution is parsed from the element's text.
            if (batch.isEmpty()) {
                Iterator<HtmlElement> it3 = htmlElement.select(CipherStrings.decrypt("", "")).iterator();
                while (it3.hasNext()) {
                    HtmlElement element = it3.next();
                    String link = element.attr(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(link)) {
                        String t = element.text();
                        int resolution = VideoInfo.parseResolution(t);
                        VideoInfo task = DownloadUtils.buildHttpTask(link, trueUrl, this.referer, resolution, this.durationMs, this.userAgent);
                        batch.add(task);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even after an exception, on whatever batch held at that point.
        for (int i = 0; i < batch.size(); i++) {
            batch.get(i).setChannel(UserAgentConfig.getUserAgent(context));
        }
        return batch;
    }

}
