/*
 * Turns a fetched page into a list of VideoInfo download tasks by trying sources in order of cost.
 * parseSearchResults first looks for a JSON blob embedded in the cleaned page text, then for a
 * single link matched by regex. Only if that yields nothing does it re-fetch the source URL and
 * scan every embedded JSON block, and only if results are still empty does fetchEntries POST a
 * form to a fixed endpoint. Both network paths hand JSON nodes to addEntriesFromJson, which uses
 * extractFirstText and extractFirstLabel to read the first item of a nested array. Failures are
 * caught locally, and some record a reason in the inherited sourceName field, so callers get
 * whatever entries were gathered before the error.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import app.constants.Constants;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;
import app.settings.UserAgentConfig;
import app.util.TextCleaner;
import net.garrobex.ClientFactory;

/**
 * Holds no state of its own apart from the inherited sourceName field, but fetchEntries reads and
 * may fill the static Constants.cookieToken, which later calls share.
 */
public class SearchResultParser extends SourceParser {

    /**
     * Picks one of two keys: the first when the node has a specific key, otherwise the
     * alternative. The value under that key may be an object holding an array under a further key,
     * or the array itself. Returns a string field of the array's first element, or null if the
     * node, array or first element is missing or the array is empty; optString gives an empty
     * string, not null, when only the field is absent.
     */
    public static String extractFirstText(JSONObject node) {
        if (node == null) {
            return null;
        }
        String key = CipherStrings.decrypt("", "");
        if (!node.has(CipherStrings.decrypt("", ""))) {
            key = CipherStrings.decrypt("", "");
        }
        JSONArray items = null;
        JSONObject container = node.optJSONObject(key);
        if (container != null) {
            if (container.has(CipherStrings.decrypt("", ""))) {
                items = container.optJSONArray(CipherStrings.decrypt("", ""));
            }
        } else {
            items = node.optJSONArray(key);
        }
        if (items != null && items.length() > 0) {
            JSONObject entry = items.optJSONObject(0);
            return entry != null ? entry.optString(CipherStrings.decrypt("", "")) : null;
        }
        return null;
    }

    /**
     * Uses the same two-key lookup as extractFirstText but reads a different field of the first
     * element; callers use the result as a file name.
     */
    public static String extractFirstLabel(JSONObject node) {
        if (node == null) {
            return null;
        }
        String key = CipherStrings.decrypt("", "");
        if (!node.has(CipherStrings.decrypt("", ""))) {
            key = CipherStrings.decrypt("", "");
        }
        JSONArray items = null;
        JSONObject container = node.optJSONObject(key);
        if (container != null) {
            if (container.has(CipherStrings.decrypt("", ""))) {
                items = container.optJSONArray(CipherStrings.decrypt("", ""));
            }
        } else {
            items = node.optJSONArray(key);
        }
        if (items != null && items.length() > 0) {
            JSONObject entry = items.optJSONObject(0);
            return entry != null ? entry.optString(CipherStrings.decrypt("", "")) : null;
        }
        return null;
    }

    /**
     * Treats the session as signed in when the WebView cookies for a fixed URL contain a fixed
     * substring; null or empty cookies, or any exception, count as signed out.
     */
    public static boolean isLoggedIn() {
        try {
            String cookies = CookieManager.getInstance().getCookie(CipherStrings.decrypt("", ""));
            return !TextUtils.isEmpty(cookies) && cookies.contains(CipherStrings.decrypt("", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends tasks parsed from a POST response to output. The form body, and which part of the
     * response is read, both depend on login state and batchId, and the two three-way choices
     * below must stay in the same order.
     */
    private void fetchEntries(Context context, String pageUrl, String pageTitle, String referer, ArrayList<VideoInfo> output, String batchId) {
        String finalUrl = "";
        try {
            // The video id is the fifth segment after the split; a URL with fewer segments throws
            // here, and the catch leaves output unchanged.
            String[] segments = pageUrl.split(CipherStrings.decrypt("", ""));
            String videoId = segments[4];
            FormBody.Builder formBuilder = new FormBody.Builder();
            // A signed-in session wins over a batch id; with neither, the video id is wrapped
            // between two fixed strings.
            if (isLoggedIn()) {
                String idField = String.format(CipherStrings.decrypt("", ""), videoId);
                formBuilder.add(CipherStrings.decrypt("", ""), idField);
                formBuilder.add(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else if (!TextUtils.isEmpty(batchId)) {
                String idField = String.format(CipherStrings.decrypt("", ""), batchId, batchId);
                formBuilder.add(CipherStrings.decrypt("", ""), idField);
                formBuilder.add(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else {
                formBuilder.add(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + videoId + CipherStrings.decrypt("", ""));
                formBuilder.add(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            Request.Builder reqBuilder = new Request.Builder()
                    .url(CipherStrings.decrypt("", ""))
                    .addHeader(CipherStrings.decrypt("", ""), referer)
                    .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context))
                    .post(formBuilder.build());
            if (!TextUtils.isEmpty(Constants.customHeader)) {
                reqBuilder = reqBuilder.addHeader(CipherStrings.decrypt("", ""), Constants.customHeader);
            }
            // A non-empty cached token is sent as is, skipping the cookie scan below.
            if (!TextUtils.isEmpty(Constants.cookieToken)) {
                reqBuilder = reqBuilder.addHeader(CipherStrings.decrypt("", ""), Constants.cookieToken);
            } else {
                // Fall back to the token stored in the WebView cookies and cache it
                String rawCookies = CookieManager.getInstance().getCookie(CipherStrings.decrypt("", ""));
                // start stays -1 when there are no cookies, so the null check below also covers a
                // missing cookie jar.
                int start = rawCookies != null ? rawCookies.indexOf(CipherStrings.decrypt("", "")) : -1;
                if (start >= 0) {
                    start += 10;
                    // If no terminator follows, the value runs to the end of the cookie string.
                    int end = rawCookies.indexOf(CipherStrings.decrypt("", ""), start);
                    String value = rawCookies.substring(start, end < 0 ? rawCookies.length() : end);
                    reqBuilder = reqBuilder.addHeader(CipherStrings.decrypt("", ""), value);
                    Constants.cookieToken = value;
                }
            }
            if (!TextUtils.isEmpty(Constants.customValue)) {
                reqBuilder = reqBuilder.addHeader(CipherStrings.decrypt("", ""), Constants.customValue);
            }
            Request request = reqBuilder.build();
            // execute blocks the calling thread until the response arrives, and the whole body is
            // read into memory as one string.
            Response response = ClientFactory.defaultClient().newCall(request).execute();
            String body = response.body().string();
            // Signed-in responses hold an array whose first element goes to addEntriesFromJson;
            // any missing level makes getJSONObject or getJSONArray throw into the catch.
            if (isLoggedIn()) {
                finalUrl = response.request().url().toString();
                JSONObject result = new JSONObject(body);
                JSONObject data = result.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject playlistWrapper = data.getJSONObject(CipherStrings.decrypt("", ""));
                JSONArray playlist = playlistWrapper.getJSONArray(CipherStrings.decrypt("", ""));
                addEntriesFromJson(context, pageTitle, referer, playlist.getJSONObject(0), output);
            } else if (!TextUtils.isEmpty(batchId)) {
                JSONObject result = new JSONObject(body);
                JSONObject data = result.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject resultData = data.getJSONObject(CipherStrings.decrypt("", ""));
                addEntriesFromJson(context, pageTitle, referer, resultData, output);
            } else {
                JSONObject result = new JSONObject(body);
                JSONObject data = result.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject inner = data.getJSONObject(CipherStrings.decrypt("", ""));
                // The unsigned, no-batch response has three forms: a flagged direct link becomes
                // an HTTP task with its file name, a nested object holds a list of entries each
                // handled the same way, and anything else is taken as one embed URL passed to
                // buildTaskWithTag with the constant 3.
                if (inner.optBoolean(CipherStrings.decrypt("", ""))) {
                    String fileName = inner.optString(CipherStrings.decrypt("", ""));
                    output.add(DownloadUtils.buildHttpTaskWithTag(inner.getString(CipherStrings.decrypt("", "")), referer, pageTitle, 0, 0, fileName, ""));
                } else if (inner.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                    JSONObject xmlHolder = inner.getJSONObject(CipherStrings.decrypt("", ""));
                    JSONArray xmlEntries = xmlHolder.getJSONArray(CipherStrings.decrypt("", ""));
                    for (int i = 0; i < xmlEntries.length(); i++) {
                        JSONObject entry = xmlEntries.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                        if (entry.optBoolean(CipherStrings.decrypt("", ""))) {
                            String fileName = entry.optString(CipherStrings.decrypt("", ""));
                            output.add(DownloadUtils.buildHttpTaskWithTag(entry.getString(CipherStrings.decrypt("", "")), referer, pageTitle, 0, 0, fileName, ""));
                        } else {
                            String embedUrl = entry.optString(CipherStrings.decrypt("", ""));
                            output.add(DownloadUtils.buildTaskWithTag(embedUrl, referer, 3, CipherStrings.decrypt("", ""), pageTitle, ""));
                        }
                    }
                } else {
                    String embedUrl = inner.optString(CipherStrings.decrypt("", ""));
                    output.add(DownloadUtils.buildTaskWithTag(embedUrl, referer, 3, CipherStrings.decrypt("", ""), pageTitle, ""));
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            // finalUrl is assigned only on the signed-in branch, so sourceName can change here
            // only after a failure on that branch once its response has arrived.
            if (!TextUtils.isEmpty(finalUrl) && finalUrl.startsWith(CipherStrings.decrypt("", ""))) {
                this.sourceName = CipherStrings.decrypt("", "");
            }
        }
    }

    /**
     * Adds tasks described by one JSON node to output, attaching a cleaned description read from a
     * nested field. A missing description leaves it empty and does not stop parsing.
     */
    private void addEntriesFromJson(Context context, String pageTitle, String pageUrl, JSONObject root, ArrayList<VideoInfo> output) {
        try {
            String description = "";
            try {
                String html = root.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                description = TextCleaner.cleanText(html);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // mode 1 adds one embed task from extractFirstText; mode 2 adds one HTTP task only
            // when both label and text are non-empty; mode 8 applies those two cases to each child
            // of an array; any other value adds nothing.
            int mode = root.optInt(CipherStrings.decrypt("", ""));
            if (mode == 1) {
                String url = extractFirstText(root);
                output.add(DownloadUtils.buildTaskWithTag(url, pageUrl, 3, CipherStrings.decrypt("", ""), pageTitle, description));
            } else if (mode == 2) {
                String fileName = extractFirstLabel(root);
                String url = extractFirstText(root);
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
                    output.add(DownloadUtils.buildHttpTaskWithTag(fileName, pageUrl, pageTitle, 0, 0, url, description));
                }
                // When the flag key is present but false, the node's message string and a fixed
                // RuntimeException are both logged; any task added just above is kept.
                if (root.has(CipherStrings.decrypt("", ""))
                        && !root.optBoolean(CipherStrings.decrypt(
                        "", ""))) {
                    ErrorLogger.getInstance().logError(context, root.optString(CipherStrings.decrypt("", "")));
                    ErrorLogger.getInstance().logException(context, new RuntimeException(CipherStrings.decrypt("", "")));
                }
            } else if (mode == 8) {
                JSONArray entries = root.getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject node = entries.getJSONObject(i);
                    int subMode = node.optInt(CipherStrings.decrypt("", ""));
                    if (subMode == 1) {
                        String url = extractFirstText(node);
                        output.add(DownloadUtils.buildTaskWithTag(url, pageUrl, 3, CipherStrings.decrypt("", ""), pageTitle, description));
                    } else if (subMode == 2) {
                        String fileName = extractFirstLabel(node);
                        // A child's URL comes from a fixed nested path. A missing path gives an
                        // empty string, and the child is still added, even with an empty URL or a
                        // null file name.
                        String url;
                        try {
                            url = node.getJSONObject(CipherStrings.decrypt("", ""))
                                    .getJSONArray(CipherStrings.decrypt("", ""))
                                    .getJSONObject(0)
                                    .optString(CipherStrings.decrypt("", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                            url = "";
                        }
                        output.add(DownloadUtils.buildHttpTaskWithTag(fileName, pageUrl, pageTitle, 0, 0, url, description));
                    }
                }
            }
        } catch (Exception e) {
            // Entries added before the failure stay in output, and the exception text is recorded
            // in sourceName.
            e.printStackTrace();
            this.sourceName = e.toString();
        }
    }

    /**
     * Returns tasks for one page, trying the embedded JSON, then a regex link, then a re-fetch of
     * sourceUrl, then fetchEntries. Each later stage runs only while results is empty, so a page
     * that yields one entry early makes no network calls except the size check.
     */
    public ArrayList<VideoInfo> parseSearchResults(Context context, String pageTitle, String baseUrl, String htmlContent, String sourceUrl) {
        ArrayList<VideoInfo> results = new ArrayList<>();
        String batchId = "";
        // All the regexes below run on this cleaned text, not on the raw HTML.
        String html = TextCleaner.cleanText(htmlContent);
        // Flag 32 is Pattern.DOTALL, so the captured JSON may span lines; only the first match is
        // used here.
        final Matcher c0Matcher = Pattern.compile(CipherStrings.decrypt("", ""), 32).matcher(html);
        if (c0Matcher.find()) {
            try {
                JSONObject json = new JSONObject(c0Matcher.group(1));
                String description;
                // Any missing level in this chain falls back to an empty description instead of
                // aborting the parse.
                try {
                    JSONObject data = json.getJSONObject(CipherStrings.decrypt("", ""));
                    JSONArray playlist = data.getJSONArray(CipherStrings.decrypt("", ""));
                    description = playlist.getJSONObject(0).getJSONObject(CipherStrings.decrypt("", ""))
                            .getString(CipherStrings.decrypt("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    description = "";
                }
                if (json.optBoolean(CipherStrings.decrypt("", ""))) {
                    String directUrl = json.getString(CipherStrings.decrypt("", ""));
                    String displayName = json.optString(CipherStrings.decrypt("", ""));
                    VideoInfo info = DownloadUtils.buildHttpTaskWithTag(directUrl, baseUrl, pageTitle, 0, 0, displayName, description);
                    try {
                        // Only keep the direct link when the server reports a positive size
                        Request headReq = new Request.Builder().url(directUrl).head().build();
                        Response headResp = ClientFactory.defaultClient().newCall(headReq).execute();
                        if (headResp.isSuccessful()) {
                            // A missing or non-numeric size header throws here and is swallowed by
                            // the Throwable catch. The direct link is then dropped, and the later
                            // stages run.
                            long size = Long.parseLong(headResp.header(CipherStrings.decrypt("", "")));
                            if (size > 0L) {
                                // The byte size is stored through setTimestamp.
                                info.setTimestamp(size);
                                results.add(info);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (TextUtils.equals(json.optString(CipherStrings.decrypt("", "")), CipherStrings.decrypt("", ""))) {
                    JSONObject container = json.getJSONObject(CipherStrings.decrypt("", ""));
                    JSONArray items = container.getJSONArray(CipherStrings.decrypt("", ""));
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject resultData = items.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                        if (resultData.optBoolean(CipherStrings.decrypt("", ""))) {
                            String displayName = resultData.optString(CipherStrings.decrypt("", ""));
                            results.add(DownloadUtils.buildHttpTaskWithTag(resultData.getString(CipherStrings.decrypt("", "")), baseUrl, pageTitle, 0, 0, displayName, description));
                        } else {
                            String embedUrl = resultData.optString(CipherStrings.decrypt("", ""));
                            results.add(DownloadUtils.buildTaskWithTag(embedUrl, baseUrl, 3, CipherStrings.decrypt("", ""), pageTitle, description));
                        }
                    }
                }
            } catch (Exception e) {
                // Entries added before the failure remain in results, and those entries make the
                // method skip the later stages.
                ErrorLogger.getInstance().logException(context, e);
                e.printStackTrace();
            }
        } else {
            // Without the JSON blob, a second pattern must capture exactly a fixed value. Only
            // then does a third pattern's first capture, with a fixed substring removed, become
            // the single embed task.
            Matcher playlistMatcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
            if (playlistMatcher.find() && TextUtils.equals(playlistMatcher.group(1), CipherStrings.decrypt("", ""))) {
                Matcher urlMatcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (urlMatcher.find()) {
                    String dpUrl = urlMatcher.group(1).replace(CipherStrings.decrypt("", ""), "");
                    results.add(DownloadUtils.buildTaskWithTag(dpUrl, baseUrl, 3, CipherStrings.decrypt("", ""), pageTitle, ""));
                }
            }
        }
        // The first network stage re-fetches sourceUrl and scans every embedded JSON block in the
        // response.
        if (results.isEmpty()) {
            String nextBatchToken = null;
            String finalUrl = "";
            String browsableUrl = sourceUrl;
            try {
                // Set first inside the try, so batchId ends up empty rather than null even when
                // the request or parsing fails.
                nextBatchToken = "";
                // When the URL ends with a fixed suffix, its last six characters are dropped
                // before fetching.
                String id = browsableUrl.endsWith(CipherStrings.decrypt("", ""))
                        ? browsableUrl.substring(0, browsableUrl.length() - 6)
                        : browsableUrl;
                Request threadReq = new Request.Builder().url(id)
                        .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context))
                        .build();
                Response threadResp = ClientFactory.defaultClient().newCall(threadReq).execute();
                String threadBody = threadResp.body().string();
                // The batch token is searched for only when baseUrl contains a fixed marker.
                // Otherwise it stays empty, and fetchEntries takes its unsigned, no-batch path.
                if (baseUrl.contains(CipherStrings.decrypt("", ""))) {
                    Matcher idMatcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(threadBody);
                    if (idMatcher.find()) {
                        nextBatchToken = idMatcher.group(1);
                    }
                }
                finalUrl = threadResp.request().url().toString();
                Matcher c0ThreadMatcher = Pattern.compile(CipherStrings.decrypt("", ""), 32).matcher(threadBody);
                // Every match is parsed; a match that isn't valid JSON throws and ends the scan,
                // keeping entries from earlier matches.
                while (c0ThreadMatcher.find()) {
                    JSONObject node = new JSONObject(c0ThreadMatcher.group(1));
                    JSONObject entry = null;
                    // A match either wraps a list whose first element is the entry or holds the
                    // entry directly under another key; other shapes are skipped.
                    if (node.has(CipherStrings.decrypt("", ""))) {
                        JSONObject dataNode = node.getJSONObject(CipherStrings.decrypt("", ""));
                        JSONArray playlistArr = dataNode.getJSONArray(CipherStrings.decrypt("", ""));
                        entry = playlistArr.getJSONObject(0);
                    } else if (node.has(CipherStrings.decrypt("", ""))) {
                        entry = node.getJSONObject(CipherStrings.decrypt("", ""));
                    }
                    if (entry != null) {
                        addEntriesFromJson(context, pageTitle, baseUrl, entry, results);
                    }
                }
                threadResp.close();
            } catch (Exception e) {
                e.printStackTrace();
                // finalUrl is set only after the response arrives, so a failure while building or
                // sending the request leaves sourceName untouched.
                if (!TextUtils.isEmpty(finalUrl) && finalUrl.startsWith(CipherStrings.decrypt("", ""))) {
                    this.sourceName = CipherStrings.decrypt("", "");
                }
            }
            batchId = nextBatchToken;
        }
        // This last stage runs only when both earlier stages found nothing; its form depends on
        // login state and on the batch token found above.
        if (results.isEmpty()) {
            fetchEntries(context, sourceUrl, pageTitle, baseUrl, results, batchId);
        }
        return results;
    }
}
