/*
 * Turns a page URL and its HTML source into a list of VideoInfo download tasks. parseVideoUrls
 * picks a strategy from substrings of the URL. collectStreams cuts JSON fragments out of the
 * source with decrypted regexes and passes matching objects to addStreamsFromObject. parseStreams
 * walks JSON blobs, uses findJsonObject to reach nested objects, and fills in author and
 * description. Both paths end in addStreams or direct task building, and every builder reads the
 * referer field that parseVideoUrls sets first, so tasks built before any parseVideoUrls call
 * carry a null referer.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;

public class PageStreamParser {
    /**
     * Holds the page name passed to parseVideoUrls. It is the referer for every HTTP task, and
     * addStreamsFromObject uses it as the string an entry URL must be contained in.
     */
    private String referer;

    // Depth-first search for the JSON object that directly holds the given key.
    private Object findJsonObject(Object node, String key) {
        // The search is pre-order: a key match returns the object that holds it at once, otherwise
        // each value is searched before the next key. Example: in {a:{k:1},k:2}, with keys met in
        // that order, searching k returns the inner {k:1}. Scalars give null.
        Object result = null;
        try {
            if (node instanceof JSONObject) {
                JSONObject obj = (JSONObject) node;
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    if (TextUtils.equals(k, key)) {
                        return obj;
                    }
                    result = findJsonObject(obj.get(k), key);
                    if (result != null) {
                        return result;
                    }
                }
            } else if (node instanceof JSONArray) {
                JSONArray arr = (JSONArray) node;
                for (int i = 0; i < arr.length(); i++) {
                    result = findJsonObject(arr.get(i), key);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            // A caught exception always ends with null, because result is non-null only on a path
            // that has already returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces one decrypted substring with another, then returns capture group 2 of a decrypted
     * pattern with a further decrypted substring removed. Empty or null input, or no match, yields
     * "", which callers treat as no URL.
     */
    public static String extractUrl(String info) {
        if (!TextUtils.isEmpty(info)) {
            String temp = info.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(temp);
            if (matcher.find()) {
                return matcher.group(2).replace(CipherStrings.decrypt("", ""), "");
            }
        }
        return "";
    }

    /**
     * Reads minutes from group 2 and seconds from group 4, and a missing group counts as zero.
     * Example: "2" and "3.5" give (120 + 3.5) × 1000 = 123500. Null text makes matcher throw, and
     * that, like any parse error, is caught and returns 0.
     */
    public static int parseTimeMillis(String text) {
        try {
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(text);
            if (matcher.find()) {
                String minutesGroup = matcher.group(2);
                int minutes = minutesGroup != null ? Integer.parseInt(minutesGroup) : 0;
                String secondsGroup = matcher.group(4);
                // Seconds may be fractional because they are parsed as a double. The final int
                // cast truncates toward zero.
                return (int) ((((double) (minutes * 60)) + (secondsGroup != null ? Double.parseDouble(secondsGroup) : 0.0d)) * 1000.0d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Intentionally does nothing.
    private void emptyHandler() {
    }

    /**
     * Makes two passes over the source. First, a single regex match gives a JSON array whose items
     * are unwrapped three objects deep. Second, every match of another regex that parses to an
     * object with a given key is unwrapped four levels. Any structural mismatch throws out of the
     * shared try, so later items, and the second pass, are skipped.
     */
    private void collectStreams(String key, String pageSource, ArrayList<VideoInfo> list) {
        try {
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(pageSource);
            if (matcher.find()) {
                JSONArray items = new JSONArray(matcher.group(1));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                    String url = item.optString(CipherStrings.decrypt("", ""));
                    // key is the identifier parseVideoUrls cut from the page URL. Because this is
                    // a substring test, the same item can be added by both passes.
                    if (!TextUtils.isEmpty(url) && url.contains(key)) {
                        addStreamsFromObject(item, list);
                    }
                }
            }
            Matcher objectMatcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(pageSource);
            while (objectMatcher.find()) {
                JSONObject root = new JSONObject(objectMatcher.group(1));
                if (root.has(CipherStrings.decrypt("", ""))) {
                    JSONObject item = root.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                    String url = item.optString(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(url) && url.contains(key)) {
                        addStreamsFromObject(item, list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When nothing was found, a cookie is read and checked for a decrypted marker. The outcome
        // only reaches emptyHandler, so list is unchanged.
        if (list.isEmpty()) {
            String cookie = CookieManager.getInstance().getCookie(CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(cookie) || !cookie.contains(CipherStrings.decrypt("", ""))) {
                emptyHandler();
            }
        }
    }

    /**
     * For each regex match that parses into an object with a given key, the inner object's page
     * URL must be contained in url. Then streams come from the first nested object found by key,
     * or, while the list is still empty, from a media fallback. Author is filled here, and a
     * second regex pass fills the description.
     */
    private void parseStreams(String url, String pageSource, ArrayList<VideoInfo> list) {
        try {
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(pageSource);
            while (matcher.find()) {
                JSONObject root = new JSONObject(matcher.group(1));
                if (root.has(CipherStrings.decrypt("", ""))) {
                    JSONObject jo = root.getJSONObject(CipherStrings.decrypt("", ""));
                    String pageUrl = jo.optString(CipherStrings.decrypt("", ""));
                    // This is containment, not equality: a stored page path matches a requested
                    // URL that adds extra query text.
                    if (!TextUtils.isEmpty(pageUrl) && url.contains(pageUrl)) {
                        Object found = findJsonObject(jo, CipherStrings.decrypt("", ""));
                        if (found instanceof JSONObject) {
                            addStreams((JSONObject) found, list);
                        }
                        // This tests the whole list, which may already hold tasks from earlier
                        // matches, so the fallback runs only while nothing at all has been found.
                        if (list.isEmpty()) {
                            Object fallback = findJsonObject(jo, CipherStrings.decrypt("", ""));
                            if (fallback instanceof JSONObject) {
                                JSONObject media = ((JSONObject) fallback).getJSONObject(CipherStrings.decrypt("", ""));
                                String source = media.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getString(CipherStrings.decrypt("", ""));
                                // Duration and URL come from the same source string, as in
                                // addStreams.
                                int time = parseTimeMillis(source);
                                String realUrl = extractUrl(source);
                                if (!TextUtils.isEmpty(realUrl)) {
                                    // The extracted URL becomes a task with nominal quality 10,
                                    // then gets resolution 4 and a decrypted URL, the same shape
                                    // addStreams builds.
                                    VideoInfo task = DownloadUtils.buildHttpTask(realUrl, this.referer, "", 10, time, "");
                                    task.setResolution(4);
                                    task.setUrl(CipherStrings.decrypt("", ""));
                                    list.add(task);
                                }
                                JSONArray variants = media.getJSONArray(CipherStrings.decrypt("", ""));
                                for (int i = 0; i < variants.length(); i++) {
                                    String variantUrl = variants.getJSONObject(i).optString(CipherStrings.decrypt("", ""));
                                    // A variant is kept only when its URL starts with a decrypted
                                    // prefix. A nested field equal to a decrypted value marks it
                                    // 720, and anything else gets 480.
                                    if (variantUrl.startsWith(CipherStrings.decrypt("", ""))) {
                                        if (variants.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", "")).equals(CipherStrings.decrypt("", ""))) {
                                            list.add(DownloadUtils.buildHttpTask(variantUrl, this.referer, "", 720, time, ""));
                                        } else {
                                            list.add(DownloadUtils.buildHttpTask(variantUrl, this.referer, "", 480, time, ""));
                                        }
                                    }
                                }
                            }
                        }
                        // The author from the first author node found is applied to every task,
                        // including earlier ones. The check on the first task stops later matches
                        // from overwriting it.
                        if (!list.isEmpty() && TextUtils.isEmpty(list.get(0).getAuthor())) {
                            Object authorNode = findJsonObject(jo, CipherStrings.decrypt("", ""));
                            if (authorNode instanceof JSONObject) {
                                String author = ((JSONObject) authorNode).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                                for (int i = 0; i < list.size(); i += 1) {
                                    list.get(i).setAuthor(author);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The description pass runs only when tasks exist and the first task has none yet.
        if (list.isEmpty() || !TextUtils.isEmpty(list.get(0).getDescription())) {
            return;
        }
        try {
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(pageSource);
            while (matcher.find()) {
                // A decrypted prefix is prepended before parsing, so the regex captures only the
                // tail of a JSON object.
                JSONObject info = new JSONObject(CipherStrings.decrypt("", "") + matcher.group(1));
                if (info.has(CipherStrings.decrypt("", ""))) {
                    String pageUrl = info.optString(CipherStrings.decrypt("", ""));
                    // The loop keeps going after a hit, so the description from the last
                    // qualifying match is the one every task keeps.
                    if (!TextUtils.isEmpty(pageUrl) && url.contains(pageUrl) && info.has(CipherStrings.decrypt("", "")) && info.has(CipherStrings.decrypt("", ""))) {
                        String description = info.getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                        for (int i = 0; i < list.size(); i += 1) {
                            list.get(i).setDescription(description);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses an options object by one of three paths, depending on which keys are present. It
     * then either builds tasks from a media object or filters an entries array by referer and
     * type. A missing key throws and silently aborts, leaving any tasks already added.
     */
    private void addStreamsFromObject(JSONObject data, ArrayList<VideoInfo> list) {
        JSONObject options;
        try {
            // The key must hold an object, not just exist. Otherwise the array path below is
            // taken.
            if (data.has(CipherStrings.decrypt("", "")) && (data.get(CipherStrings.decrypt("", "")) instanceof JSONObject)) {
                options = data.getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
            } else {
                JSONObject item0 = data.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0);
                if (item0.has(CipherStrings.decrypt("", ""))) {
                    JSONObject seg = item0.getJSONObject(CipherStrings.decrypt("", ""));
                    // If the segment lacks the direct key, the options object is reached through a
                    // longer nested chain that ends at the first element of an array.
                    options = seg.has(CipherStrings.decrypt("", "")) ? seg.getJSONObject(CipherStrings.decrypt("", "")) : seg.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                } else {
                    options = item0.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                }
            }
            if (options.has(CipherStrings.decrypt("", ""))) {
                JSONObject media = options.getJSONObject(CipherStrings.decrypt("", ""));
                // A media type equal to a decrypted value yields a task that carries only a JSON
                // string, with resolution 3, instead of an HTTP URL.
                if (TextUtils.equals(media.optString(CipherStrings.decrypt("", "")), CipherStrings.decrypt("", ""))) {
                    VideoInfo task = new VideoInfo();
                    task.setJson(media.getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", "")));
                    task.setResolution(3);
                    list.add(task);
                } else {
                    addStreams(media, list);
                }
                // list is shared across all items in collectStreams, so this JSON fallback fires
                // only if no earlier item added anything.
                if (list.isEmpty() && media.has(CipherStrings.decrypt("", ""))) {
                    String json = media.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(json)) {
                        VideoInfo task = new VideoInfo();
                        task.setJson(json);
                        task.setResolution(3);
                        list.add(task);
                    }
                }
            } else if (options.has(CipherStrings.decrypt("", ""))) {
                JSONArray entries = options.getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < entries.length(); i += 1) {
                    JSONObject entry = entries.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                    String entryUrl = entry.getString(CipherStrings.decrypt("", ""));
                    // The entry URL comes from getString, so a missing field throws and stops the
                    // loop. An entry is kept only when referer contains its URL and its type field
                    // matches.
                    if (!TextUtils.isEmpty(entryUrl) && this.referer.contains(entryUrl) && TextUtils.equals(entry.optString(CipherStrings.decrypt("", "")), CipherStrings.decrypt("", ""))) {
                        addStreams(entry, list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends up to three tasks, in order: 720 and 480 from two URL fields, each only when it
     * starts with a decrypted prefix, then a resolution-4 task from the URL extracted out of the
     * duration field. A null object adds nothing.
     */
    public void addStreams(JSONObject streamObj, ArrayList<VideoInfo> videos) {
        if (streamObj != null) {
            String duration = streamObj.optString(CipherStrings.decrypt("", ""));
            int time = parseTimeMillis(duration);
            String hdUrl = streamObj.optString(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(hdUrl) && hdUrl.startsWith(CipherStrings.decrypt("", ""))) {
                videos.add(DownloadUtils.buildHttpTask(hdUrl, this.referer, "", 720, time, ""));
            }
            String sdUrl = streamObj.optString(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(sdUrl) && sdUrl.startsWith(CipherStrings.decrypt("", ""))) {
                videos.add(DownloadUtils.buildHttpTask(sdUrl, this.referer, "", 480, time, ""));
            }
            String real = extractUrl(duration);
            if (!TextUtils.isEmpty(real)) {
                VideoInfo buildHttpTask = DownloadUtils.buildHttpTask(real, this.referer, "", 10, time, "");
                buildHttpTask.setResolution(4);
                buildHttpTask.setUrl(CipherStrings.decrypt("", ""));
                videos.add(buildHttpTask);
            }
        }
    }

    /**
     * Sets referer first, because every helper reads it. It then dispatches on decrypted URL
     * markers, where the first matching branch wins, so branch order decides which parser handles
     * a URL that has several markers.
     */
    public ArrayList<VideoInfo> parseVideoUrls(Context context, String url, String name, String pageSource, String channel) {
        this.referer = name;
        ArrayList<VideoInfo> array = new ArrayList<>();
        if (url.contains(CipherStrings.decrypt("", ""))) {
            // This branch always returns an empty list, since emptyHandler adds nothing.
            emptyHandler();
        } else if (url.contains(CipherStrings.decrypt("", ""))) {
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(url);
            if (matcher.find()) {
                collectStreams(matcher.group(1), pageSource, array);
            }
        } else if (url.contains(CipherStrings.decrypt("", ""))) {
            int start = url.indexOf(CipherStrings.decrypt("", ""));
            int end = url.indexOf(CipherStrings.decrypt("", ""), start + 15);
            // The identifier runs from the marker to the next decrypted delimiter, searched from
            // start + 15, or to the end of the URL when no delimiter follows.
            collectStreams(end < 0 ? url.substring(start) : url.substring(start, end), pageSource, array);
        } else if (url.contains(CipherStrings.decrypt("", ""))) {
            parseStreams(url, pageSource, array);
        } else if (url.contains(CipherStrings.decrypt("", ""))) {
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(url);
            if (matcher.find()) {
                collectStreams(matcher.group(1), pageSource, array);
            }
        } else {
            parseStreams(url, pageSource, array);
        }
        // Every task, whichever parser built it, gets name as title and channel as video codec.
        for (int i = 0; i < array.size(); i += 1) {
            array.get(i).setTitle(name);
            array.get(i).setVideoCodec(channel);
        }
        return array;
    }
}
