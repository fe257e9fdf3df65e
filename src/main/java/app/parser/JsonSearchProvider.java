/*
 * Extracts download entries from a page by locating an id in the page address and then searching
 * embedded JSON for stream data keyed by that id. search stores the addresses and id in fields,
 * then tries three sources in order: a script element's JSON, regex-matched JSON chunks in the raw
 * HTML, and finally a network request built from the id. It stops as soon as the list is
 * non-empty. parseResults dispatches the found JSON to one of several shapes: grouped items, a
 * source map handled by parseItemList, a single quality object, or a plain string. The recursive
 * find helpers walk arbitrary JSON trees depth-first and return the first match.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.garrobex.ClientFactory;
import dom.HtmlDocument;
import dom.HtmlElement;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import html.HtmlParser;
import app.ids.CipherStrings;
import net.HttpRequest;
import net.HttpResponse;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;

public class JsonSearchProvider extends SourceParser {
    /**
     * These fields are set by search before any helper runs and are read by the task builders.
     * parseResults may overwrite referer partway through.
     */
    private String baseUrl;
    private String pageUrl;
    private String referer;
    /**
     * Holds the whole regex match taken from pageUrl. search uses it as the lookup key into the
     * found map, and requestFallback sends it in the request body.
     */
    private String matchedId;

    /**
     * Depth-first search that tests an object's own key before descending into that key's value,
     * and walks arrays in index order. The first hit in iteration order wins. It returns null when
     * nothing matches, and also when an exception stops the search at some level.
     */
    private Object findValueByKey(Object obj, String key) {
        try {
            if (obj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) obj;
                Iterator<String> keys = jsonObj.keys();

                while (keys.hasNext()) {
                    String k = keys.next();
                    if (TextUtils.equals(k, key)) {
                        return jsonObj.get(k);
                    }
                    Object result = findValueByKey(jsonObj.get(k), key);
                    if (result != null) return result;

                }
            } else if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object result = findValueByKey(jsonArray.get(i), key);
                    if (result != null) return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same traversal as findValueByKey, but a match counts only when the value is a String. A
     * non-string value under the key is searched further instead of being returned.
     */
    private String findTitle(Object obj) {
        try {
            if (obj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) obj;
                Iterator<String> keys = jsonObj.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals(key, CipherStrings.decrypt("", ""))) {
                        if (jsonObj.get(key) instanceof String) {
                            return jsonObj.getString(key);
                        }
                    }

                    String value = findTitle(jsonObj.get(key));
                    if (value != null) return value;
                }
            } else if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = findTitle(jsonArray.get(i));
                    if (value != null) return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A match needs the key, a String value, and a value containing the marker. Title and duration
     * come from sibling keys of the same object, defaulting to "" and 0 through optString and
     * optInt. A null argument falls through both instanceof checks and returns null.
     */
    private VideoInfo findImageResult(Object obj) {
        try {
            if (obj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) obj;
                Iterator<String> keys = jsonObj.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals(key, CipherStrings.decrypt("", ""))) {
                        if (jsonObj.get(key) instanceof String) {
                            String url = jsonObj.getString(key);
                            if (url.contains(CipherStrings.decrypt("", ""))) {
                                String title = jsonObj.optString(CipherStrings.decrypt("", ""));
                                int duration = jsonObj.optInt(CipherStrings.decrypt("", ""));
                                return DownloadUtils.buildHttpTask(url, baseUrl, referer, 480, duration, title);
                            }
                        }
                    }

                    VideoInfo result = findImageResult(jsonObj.get(key));
                    if (result != null) return result;
                }
            } else if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    VideoInfo result = findImageResult(jsonArray.get(i));
                    if (result != null) return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Last resort when the page itself held no results. It requests host + marker + path + marker
     * + JSON body and passes one nested object of the reply to parseResults. Any Throwable,
     * including a missing key in the reply, is printed, and resultList is left as it was.
     */
    private void requestFallback(Context context, ArrayList<VideoInfo> resultList) {
        try {
            String host = DownloadUtils.getHostUrl(pageUrl);
            JSONObject innerContext = new JSONObject();
            JSONObject clientContext = new JSONObject();
            clientContext.put(CipherStrings.decrypt("", ""), matchedId);
            clientContext.put(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            clientContext.put(CipherStrings.decrypt("", ""), true);
            clientContext.put(CipherStrings.decrypt("", ""), true);
            innerContext.put(CipherStrings.decrypt("", ""), clientContext);
            innerContext.put(CipherStrings.decrypt("", ""), new JSONObject());
            // Assumes pageUrl begins with host. For a 20-character host, the path is pageUrl from
            // index 20 on; a host longer than pageUrl throws, which the catch below absorbs.
            String subUrl = pageUrl.substring(host.length());
            // Concatenating the JSONObject appends its toString() form, so the request body is
            // compact JSON text embedded in the address.
            String full = subUrl + CipherStrings.decrypt("", "") + innerContext;
            String baseReq = host + CipherStrings.decrypt("", "") + full;
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(baseReq).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String contentStr = response.body().string();
                JSONObject root = new JSONObject(contentStr);
                JSONObject playerResponse = root.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject contentDetails = playerResponse.getJSONObject(CipherStrings.decrypt("", ""));
                parseResults(context, contentDetails, resultList);
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a quality name in one of two places: a nested object's field, or a direct string. If
     * neither exists, it scans the item's own keys. Nothing is added when all these routes yield
     * an empty name. Non-object values under the scanned keys throw JSONException to the caller.
     */
    private void addSingleResult(JSONObject item, ArrayList<VideoInfo> resultList) throws JSONException {
        String qualityName = "";
        if (item.has(CipherStrings.decrypt("", ""))) {
            qualityName = item.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
        } else if (item.has(CipherStrings.decrypt("", ""))) {
            qualityName = item.getString(CipherStrings.decrypt("", ""));
        }

        if (TextUtils.isEmpty(qualityName)) {
            // Among keys starting with a digit, take the entry with the largest value
            Iterator<String> keys = item.keys();
            int maxWidth = 0;
            while (keys.hasNext()) {
                String k = keys.next();
                // The first character must be '1' to '9', so keys starting with '0' are skipped.
                // An empty key would throw on charAt(0).
                if (k.charAt(0) > '0' && k.charAt(0) <= '9') {
                    JSONObject dict = item.getJSONObject(k);
                    int w = dict.optInt(CipherStrings.decrypt("", ""));
                    // Strict comparison: for entries with values 360 and 720, the 720 one wins. A
                    // tie keeps the earlier entry, and entries whose value is 0 or missing are
                    // never chosen.
                    if (w > maxWidth) {
                        qualityName = dict.optString(CipherStrings.decrypt("", ""));
                        maxWidth = w;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(qualityName)) {
            String source = CipherStrings.decrypt("", "");
            // The default source string is swapped for a second one only when the name contains
            // the marker.
            if (qualityName.contains(CipherStrings.decrypt("", ""))) {
                source = CipherStrings.decrypt("", "");
            }
            VideoInfo token = DownloadUtils.buildTask(qualityName, baseUrl, 3, source, referer);
            token.setPlaylist(true);
            resultList.add(token);
        }
    }

    /**
     * Appends to resultList without clearing it. The first exception stops all remaining groups or
     * branches, but earlier additions stay.
     */
    private void parseResults(Context context, JSONObject streamingData, ArrayList<VideoInfo> resultList) {
        try {
            if (streamingData.has(CipherStrings.decrypt("", ""))) {
                // Overwrites the field, so every task built afterwards, including in parseItemList
                // and addSingleResult, uses this referer.
                referer = streamingData.getString(CipherStrings.decrypt("", ""));
            } else if (streamingData.has(CipherStrings.decrypt("", ""))) {
                referer = streamingData.getString(CipherStrings.decrypt("", ""));
            }

            JSONObject lpData;
            if (streamingData.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                lpData = streamingData.getJSONObject(CipherStrings.decrypt("", ""));
            } else if (streamingData.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                lpData = streamingData.getJSONObject(CipherStrings.decrypt("", ""));
            } else {
                lpData = null;
            }

            // The grouped shape is used only when the array is present. Otherwise the other branch
            // tries the source map, then a single quality object, then a plain string, in that
            // order.
            if (lpData != null && lpData.opt(CipherStrings.decrypt("", "")) instanceof JSONArray) {
                JSONArray groups = lpData.getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < groups.length(); ++i) {
                    // optJSONObject gives null for a non-object entry, and the next line would
                    // then throw. An empty items array also throws at getJSONObject(0). Either
                    // way, later groups are lost.
                    JSONObject group = groups.optJSONObject(i);
                    JSONArray items = group.getJSONArray(CipherStrings.decrypt("", ""));
                    JSONObject firstItem = items.getJSONObject(0);

                    // Either of two int fields equal to 3 sends the item to the image branch.
                    // Otherwise a 2 in either field triggers the title scan, and any other values
                    // add nothing.
                    if (firstItem.optInt(CipherStrings.decrypt("", "")) != 3
                            && firstItem.optInt(CipherStrings.decrypt("", "")) != 3) {
                        if (firstItem.optInt(CipherStrings.decrypt("", "")) == 2
                                || firstItem.optInt(CipherStrings.decrypt("", "")) == 2) {
                            Iterator<String> keys = firstItem.keys();
                            while (keys.hasNext()) {
                                String k = keys.next();
                                // Only keys with the marker prefix are searched. The first one
                                // yielding a title adds a task and ends the scan, so each group
                                // adds at most one entry.
                                if (k != null && k.startsWith(CipherStrings.decrypt("", ""))) {
                                    String foundTitle = findTitle(firstItem.get(k));
                                    if (foundTitle != null) {
                                        resultList.add(DownloadUtils.buildTask(foundTitle, baseUrl, 3, CipherStrings.decrypt("", ""), referer));
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Takes the first of three keys whose value is an object. If none is,
                        // thumb is null and findImageResult returns null, so nothing is added.
                        JSONObject thumb = firstItem.opt(CipherStrings.decrypt("", "")) instanceof JSONObject ? firstItem.getJSONObject(CipherStrings.decrypt("", "")) : (firstItem.opt(CipherStrings.decrypt("", "")) instanceof JSONObject ? firstItem.getJSONObject(CipherStrings.decrypt("", "")) : (firstItem.opt(CipherStrings.decrypt("", "")) instanceof JSONObject ? firstItem.getJSONObject(CipherStrings.decrypt("", "")) : null));
                        VideoInfo thumbResult = findImageResult(thumb);
                        if (thumbResult != null) {
                            resultList.add(thumbResult);
                        }
                    }
                }
            } else {
                JSONObject content = streamingData.optJSONObject(CipherStrings.decrypt("", ""));
                if (content != null) {
                    parseItemList(context, content, resultList);
                    // Only the first entry's author is checked, but the channel name is then
                    // applied to every entry in the list.
                    if (!resultList.isEmpty() && TextUtils.isEmpty(resultList.get(0).getAuthor())) {
                        JSONObject channelObj = streamingData.optJSONObject(CipherStrings.decrypt("", ""));
                        if (channelObj != null) {
                            String chanName = channelObj.optString(CipherStrings.decrypt("", ""));
                            if (!TextUtils.isEmpty(chanName)) {
                                for (int i = 0; i < resultList.size(); ++i) {
                                    resultList.get(i).setAuthor(chanName);
                                }
                            }
                        }
                    }
                } else {
                    JSONObject source = streamingData.optJSONObject(CipherStrings.decrypt("", ""));
                    if (source != null) {
                        addSingleResult(source, resultList);
                    } else if (streamingData.has(CipherStrings.decrypt("", ""))) {
                        VideoInfo fallback = DownloadUtils.buildTask(streamingData.getString(CipherStrings.decrypt("", "")), baseUrl, 3, CipherStrings.decrypt("", ""), referer);
                        fallback.setPlaylist(true);
                        resultList.add(fallback);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the source map from one of two keys and walks its entries. Entries matching the first
     * marker go through PlaylistParser. Entries matching the second marker are held as a direct
     * fallback and used only if nothing else was added.
     */
    private void parseItemList(Context context, JSONObject sources, ArrayList<VideoInfo> resultList) throws JSONException {
        JSONObject hlsSources = null;
        if (sources.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
            hlsSources = sources.getJSONObject(CipherStrings.decrypt("", ""));
        } else if (sources.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
            hlsSources = sources.getJSONObject(CipherStrings.decrypt("", ""));
        }

        if (hlsSources != null) {
            Iterator<String> keys = hlsSources.keys();
            int height = 0;
            String mp4Url = "";
            String mp4Name = "";

            while (keys.hasNext()) {
                JSONObject dict = hlsSources.optJSONObject(keys.next());
                if (dict == null) continue;
                String u = dict.optString(CipherStrings.decrypt("", ""));
                // The first marker is tested first, so an address containing both markers takes
                // the playlist path.
                if (!TextUtils.isEmpty(u) && u.contains(CipherStrings.decrypt("", ""))) {
                    String t = dict.optString(CipherStrings.decrypt("", ""));
                    int s = dict.optInt(CipherStrings.decrypt("", ""));
                    ArrayList<DownloadRequest> playlist = PlaylistParser.parsePlaylist(context, 720, u, resultList);
                    if (playlist != null) {
                        for (DownloadRequest req : playlist) {
                            if (req.getItemCount() > 0) {
                                VideoInfo task = DownloadUtils.buildHttpTask(req.toJsonString(), baseUrl, referer, req.getMaxSize(), s, t);
                                if (req.getRatio() > 0) {
                                    // The ratio is truncated to int; for example, 1234.9 becomes
                                    // 1234. Non-positive ratios leave the file size unset.
                                    task.setFileSize((int) req.getRatio());
                                }
                                task.setQuality(req.getSource());
                                resultList.add(task);
                            }
                        }
                    }
                    // Stops at the first playlist entry that leaves the list non-empty. A playlist
                    // that yields nothing moves on to the next entry.
                    if (!resultList.isEmpty()) {
                        break;
                    }
                    continue;
                }

                // Each later matching entry overwrites the earlier one, so the last such entry in
                // iteration order is used.
                if (!TextUtils.isEmpty(u) && u.contains(CipherStrings.decrypt("", ""))) {
                    mp4Url = u;
                    mp4Name = dict.optString(CipherStrings.decrypt("", ""));
                    height = dict.optInt(CipherStrings.decrypt("", ""));
                }
            }

            // Runs only when no playlist entry produced a task, so direct-file entries never mix
            // with playlist tasks.
            if (resultList.isEmpty() && !TextUtils.isEmpty(mp4Url)) {
                resultList.add(DownloadUtils.buildHttpTask(mp4Url, baseUrl, referer, 720, height, mp4Name));
            }
        }
    }

    /**
     * Returns an empty list without any further work when the pattern does not occur in pageUrl.
     * Each later stage runs only while the list is still empty.
     */
    public ArrayList<VideoInfo> search(Context context, String referer, String baseUrl, String html, String pageUrl) {
        this.baseUrl = baseUrl;

        this.pageUrl = pageUrl;
        this.referer = referer;
        ArrayList<VideoInfo> resultList = new ArrayList<>();

        String regex = CipherStrings.decrypt("", "");
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pageUrl);
        if (matcher.find()) {
            matchedId = matcher.group();

            try {
                HtmlDocument doc = HtmlParser.parse(html);
                HtmlElement target = doc.selectFirst(CipherStrings.decrypt("", ""));

                if (target != null) {
                    HtmlElement scriptNode = target;
                    JSONObject rootObj = new JSONObject(scriptNode.data());
                    Object rawMap = findValueByKey(rootObj, CipherStrings.decrypt("", ""));

                    // The found value must be an object containing matchedId as a key; a map
                    // without that id yields nothing here, and the regex stage runs next.
                    if (rawMap instanceof JSONObject && ((JSONObject) rawMap).has(matchedId)) {
                        parseResults(context, ((JSONObject) rawMap).optJSONObject(matchedId), resultList);
                    }
                }

                if (resultList.isEmpty()) {
                    Pattern scriptPat = Pattern.compile(CipherStrings.decrypt("", ""));
                    Matcher scriptMatcher = scriptPat.matcher(html);
                    // Each group(1) must be valid JSON. A chunk that is not throws JSONException,
                    // which ends this loop through the outer catch and leaves the network request
                    // below as the only remaining source.
                    while (scriptMatcher.find()) {
                        JSONObject jsonChunk = new JSONObject(scriptMatcher.group(1));
                        if (jsonChunk.has(CipherStrings.decrypt("", ""))) {
                            parseResults(context, jsonChunk.getJSONObject(CipherStrings.decrypt("", "")), resultList);
                            if (!resultList.isEmpty()) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resultList.isEmpty()) {
                requestFallback(context, resultList);
            }
        }
        return resultList;
    }
}
