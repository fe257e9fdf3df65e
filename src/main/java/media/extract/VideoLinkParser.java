/*
 * Fetches the page at a URL and turns data embedded in it into a list of ResourceRecord download
 * entries. extractVideoItems sends one request and picks a parser by substrings of the response's
 * request URL. It then fills a missing title and cover through applyMetadata and gives every
 * record a generated URL or attachment paths, the original URL as author, and progress 1. All
 * parsers append to one shared list and read records.isEmpty() or records.get(0) to decide whether
 * later fallbacks run, so the order in which records are added changes the result. The integer
 * passed to setErrorCode tags the record kind: 15 carries only a description, 14 holds Attachment
 * items, and 10, 11, 12 and 13 carry one link each, which the final naming step treats
 * differently.
 */
package media.extract;

import okhttp3.Request;
import okhttp3.Response;
import net.http.HttpClient;

import app.db.ConfigCache;

import app.ids.CipherStrings;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jsoup.nodes.Element;

import net.garrobex.ClientFactory;

import app.util2.DiagnosticLogger;
import app.util2.EventReporter;

import app.download.util.ShareHelper;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

import app.model3.Attachment;
import app.model3.DownloadRecord;
import app.model3.ResourceRecord;

/**
 * Holds no fields and every method is static. The only shared state is the
 * ArrayList<ResourceRecord> created in extractVideoItems, which the helpers append to and edit in
 * place.
 */
public class VideoLinkParser {

    // Recursively searches for the first JSONObject that directly contains the given key
    private static Object findJsonObjectWithKey(Object root, String key) {
        // Returns the object that holds the key, not the key's value; for {"a":{"b":1}} and key
        // "b" the result is {"b":1}. Each key is tested and then its value searched before the
        // next key, so a match nested under an earlier key wins over a direct match under a later
        // key. Strings, numbers and nulls yield null.
        try {
            if (root instanceof JSONObject) {
                JSONObject obj = (JSONObject) root;
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    if (TextUtils.equals(name, key))
                        return obj;
                    Object found = findJsonObjectWithKey(obj.get(name), key);
                    if (found != null)
                        return found;
                }
            } else if (root instanceof JSONArray) {
                JSONArray arr = (JSONArray) root;
                for (int i = 0; i < arr.length(); i++) {
                    Object found = findJsonObjectWithKey(arr.get(i), key);
                    if (found != null)
                        return found;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewrites one fixed substring of the input, runs a fixed regex and returns capture group 2
     * with a further fixed substring removed. It returns "" for null or empty input or when the
     * regex finds nothing, and callers treat "" as no link.
     */
    private static String extractMatchGroup(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            Pattern p = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher m = p.matcher(text);
            if (m.find()) {
                return m.group(2).replace(CipherStrings.decrypt("", ""), "");
            }
        }
        return "";
    }

    /**
     * Reads the integer that follows a fixed marker in the URL and scales seconds to milliseconds;
     * for example, digits 95 give 95000. A missing marker, or one at index 0, gives 0. Any parse
     * error also gives 0, such as no digits right after the skip, because the catch leaves
     * duration at its initial value.
     */
    private static int parseSecondsToMillis(String sourceUrl) {
        int duration = 0;
        try {
            int startIndex = sourceUrl.indexOf(CipherStrings.decrypt("", ""));
            if (startIndex > 0) {
                // Skip past the marker to the first digit of the value
                startIndex = startIndex + 12;
                int endIndex = startIndex;
                // Stops at the first non-digit, so only the digit run right after the skip is
                // parsed.
                while (sourceUrl.charAt(endIndex) >= '0' && sourceUrl.charAt(endIndex) <= '9') {
                    endIndex++;
                }
                duration = Integer.parseInt(sourceUrl.substring(startIndex, endIndex)) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Downloads the page at url with the same two headers extractVideoItems sends. Each regex
     * match is read as a JSON object by wrapping group 1 in a fixed prefix and suffix. The link of
     * the candidate with the strictly largest integer field is kept, so ties keep the first one
     * seen: values 360, 720, 720 select the first 720. Candidates valued 0 or less, or with an
     * empty link, are never chosen, and "" comes back on a failed request or when none qualifies.
     */
    private static String fetchBestUrl(Activity ctx, String url) {
        String bestUrl = "";
        try {
            HttpClient client = ClientFactory.defaultClient();
            Request.Builder reqBuilder = new Request.Builder()
                    .url(url);
            reqBuilder.addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            reqBuilder.addHeader(CipherStrings.decrypt("", ""), ConfigCache.getCachedValue(ctx));
            Request req = reqBuilder.build();
            Response resp = client.newCall(req).execute();
            if (resp.isSuccessful()) {
                String pageHtml = resp.body().string();
                int highestQuality = 0;
                Pattern p = Pattern.compile(CipherStrings.decrypt("", ""));
                Matcher m = p.matcher(pageHtml);
                while (m.find()) {
                    String fullJson = CipherStrings.decrypt("", "") + m.group(1) + CipherStrings.decrypt("", "");
                    // A match that is not valid JSON is skipped and the scan goes on to the next
                    // one.
                    try {
                        JSONObject obj = new JSONObject(fullJson);
                        if (obj.optInt(CipherStrings.decrypt("", "")) > highestQuality && !TextUtils.isEmpty(obj.optString(CipherStrings.decrypt("", "")))) {
                            highestQuality = obj.optInt(CipherStrings.decrypt("", ""));
                            bestUrl = obj.optString(CipherStrings.decrypt("", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bestUrl;
    }

    /**
     * Turns one format object into up to three single-link records, each storing its link in the
     * description. Code 13 comes from a source field passed through extractMatchGroup, code 10
     * from a field with a fixed prefix, and code 11 from a field holding a fixed substring. A null
     * object adds nothing.
     */
    private static void addFormatsFromJson(JSONObject area1, ArrayList<ResourceRecord> records) {
        if (area1 != null) {
            // When this flag is set, the object becomes one code 15 record with a fixed
            // description and no link records are made.
            if (area1.optBoolean(CipherStrings.decrypt("", ""))) {
                ResourceRecord rec = new ResourceRecord();
                rec.setErrorCode(15);
                rec.setDescription(CipherStrings.decrypt("", ""));
                records.add(rec);
                return;
            }

            String sourceUrl = area1.optString(CipherStrings.decrypt("", ""));
            // The duration is read once from the code 13 source field and shared by all three
            // records, so codes 10 and 11 get it even when their own links lack it.
            long durationMillis = parseSecondsToMillis(sourceUrl);
            String videoHref = extractMatchGroup(sourceUrl);
            if (!TextUtils.isEmpty(videoHref)) {
                ResourceRecord rec = new ResourceRecord();
                rec.setDescription(videoHref);
                rec.setDuration(durationMillis);
                rec.setErrorCode(13);
                records.add(rec);
            }
            videoHref = area1.optString(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(videoHref) && videoHref.startsWith(CipherStrings.decrypt("", ""))) {
                ResourceRecord rec = new ResourceRecord();
                rec.setDescription(videoHref);
                rec.setDuration(durationMillis);
                rec.setErrorCode(10);
                records.add(rec);
            }
            videoHref = area1.optString(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(videoHref) && videoHref.contains(CipherStrings.decrypt("", ""))) {
                ResourceRecord rec = new ResourceRecord();
                rec.setDescription(videoHref);
                rec.setDuration(durationMillis);
                rec.setErrorCode(11);
                records.add(rec);
            }
        }
    }

    /**
     * Fills title, cover and thumbnail on every record from the first regex match in the page, and
     * file names on link records. The JSON text starts at the first '{' of group 1. A group
     * without '{' makes substring throw and the catch leaves the records unchanged, as does any
     * parse failure.
     */
    private static void applyMetadata(ArrayList<ResourceRecord> records, String htmlPage) {
        try {
            Pattern p = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher m = p.matcher(htmlPage);
            if (m.find()) {
                String json = m.group(1);
                json = json.substring(json.indexOf('{'));
                JSONObject area1 = new JSONObject(json);
                String title = area1.optString(CipherStrings.decrypt("", ""));
                // The title falls back to a second field when the first is missing or empty.
                if (TextUtils.isEmpty(title))
                    title = area1.optString(CipherStrings.decrypt("", ""));

                String coverUrl = "";
                String coverThumb = "";
                // Three sources for cover and thumbnail are tried in turn. Each later source runs
                // only while either value is still empty and then replaces both, so a cover found
                // earlier can be swapped for the later source's value, even an empty one.
                if (area1.has(CipherStrings.decrypt("", ""))) {
                    coverUrl = area1.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                    coverThumb = area1.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                }

                if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(coverThumb)) {
                    if (area1.has(CipherStrings.decrypt("", ""))) {
                        coverUrl = area1.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        coverThumb = area1.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                    }
                }

                // In this last source the thumbnail is taken only when the nested object exists;
                // otherwise the thumbnail from the earlier source stays.
                if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(coverThumb)) {
                    if (area1.has(CipherStrings.decrypt("", ""))) {
                        coverUrl = area1.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        if (area1.getJSONObject(CipherStrings.decrypt("", "")).has(CipherStrings.decrypt("", "")))
                            coverThumb = area1.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                    }
                }

                // Values are written to every record, overwriting what the parsers set. Title and
                // cover pass through unescapeHtml4, so an entity such as &amp; becomes &, while
                // the thumbnail is stored as found.
                for (DownloadRecord rec : records) {
                    if (!TextUtils.isEmpty(title)) {
                        rec.setTitle(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(title));
                    }
                    if (!TextUtils.isEmpty(coverUrl)) {
                        rec.setCoverUrl(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(coverUrl));
                    }
                    if (!TextUtils.isEmpty(coverThumb)) {
                        rec.setThumbnail(coverThumb);
                    }
                    // Only link records with codes 10, 11 and 13 take the file name here; code 12
                    // and 14 records keep the name their parser gave them.
                    if (rec.getErrorCode() == 10 || rec.getErrorCode() == 11 || rec.getErrorCode() == 13) {
                        String fileKey = area1.optString(CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(fileKey)) {
                            rec.setFileName(fileKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point: returns the records found for pageUrl. It blocks the calling thread for
     * the request and, on one path, for a second request made in fetchBestUrl. A failure part way
     * through leaves whatever records were added before it, and a non-successful HTTP status gives
     * a single code 15 record.
     */
    public static ArrayList<ResourceRecord> extractVideoItems(Activity ctx, String pageUrl) {
        ArrayList<ResourceRecord> records = new ArrayList<>();
        try {
            // SplashActivity.firstLaunch is a static flag; when it is set, an extra event is
            // reported before the one sent on every call.
            if (SplashActivity.firstLaunch) {
                EventReporter.reportDirect(ctx, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            EventReporter.reportDirect(ctx, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

            // Tested against the caller's pageUrl, not the rewritten or response URL; the result
            // is used only when none of the URL checks below match.
            Pattern selectorRegex1 = Pattern.compile(CipherStrings.decrypt("", ""));
            boolean urlMatches = selectorRegex1.matcher(pageUrl).find();

            DiagnosticLogger.log(ctx, CipherStrings.decrypt("", "") + pageUrl);

            HttpClient client = ClientFactory.defaultClient();
            String requestUrl = pageUrl;
            // String.replace swaps every occurrence of the substring, not just the leading one.
            if (pageUrl.startsWith(CipherStrings.decrypt("", ""))) {
                requestUrl = pageUrl.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            Request.Builder reqBuilder = new Request.Builder()
                    .url(requestUrl);
            reqBuilder.addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            reqBuilder.addHeader(CipherStrings.decrypt("", ""), ConfigCache.getCachedValue(ctx));
            Request req = reqBuilder.build();
            Response resp = client.newCall(req).execute();
            if (resp.isSuccessful()) {
                String pageHtml = resp.body().string();
                // Branches are chosen from the request URL the response reports rather than from
                // pageUrl, so the rewrite above can change which branch runs.
                String pageHost = resp.request().url().toString();
                // Checks run in order and the first substring found wins, so a URL holding two
                // markers goes to the earlier branch. Two branches add a code 15 record with a
                // fixed description instead of parsing.
                if (pageHost.contains(CipherStrings.decrypt("", ""))) {
                    ResourceRecord rec = new ResourceRecord();
                    rec.setErrorCode(15);
                    rec.setDescription(CipherStrings.decrypt("", ""));
                    records.add(rec);
                } else if (pageHost.contains(CipherStrings.decrypt("", ""))) {
                    // The id for the embedded scan is capture group 1 of a fixed regex run on the
                    // URL; with no match, this branch parses nothing.
                    Pattern videoPattern = Pattern.compile(CipherStrings.decrypt("", ""));
                    Matcher m = videoPattern.matcher(pageHost);
                    if (m.find()) {
                        String vid = m.group(1);
                        parseEmbeddedJson(vid, pageHtml, records);
                    }
                } else if (pageHost.contains(CipherStrings.decrypt("", ""))) {
                    // The id runs from the marker position to the next delimiter, searched from 15
                    // characters on, or to the end of the URL. With the marker at 20 and the
                    // delimiter at 48, it spans characters 20 to 47, marker included.
                    int pos1 = pageHost.indexOf(CipherStrings.decrypt("", ""));
                    int pos2 = pageHost.indexOf(CipherStrings.decrypt("", ""), pos1 + 15);
                    String videoId = "";
                    if (pos2 < 0)
                        videoId = pageHost.substring(pos1);
                    else
                        videoId = pageHost.substring(pos1, pos2);
                    parseEmbeddedJson(videoId, pageHtml, records);
                } else if (pageHost.contains(CipherStrings.decrypt("", ""))) {
                    // This branch and the final else both go through parseScriptJson.
                    parseScriptJson(pageHost, pageHtml, records);
                } else if (pageHost.contains(CipherStrings.decrypt("", ""))) {
                    Pattern videoPattern = Pattern.compile(CipherStrings.decrypt("", ""));
                    Matcher m = videoPattern.matcher(pageHost);
                    if (m.find()) {
                        String vid = m.group(1);
                        parseEmbeddedJson(vid, pageHtml, records);
                    }
                } else if (pageHost.contains(CipherStrings.decrypt("", ""))) {
                    ResourceRecord rec = new ResourceRecord();
                    rec.setErrorCode(15);
                    rec.setDescription(CipherStrings.decrypt("", ""));
                    records.add(rec);
                } else if (urlMatches) {
                    parseFallbackLinks(ctx, pageHost, pageHtml, records);
                } else
                    parseScriptJson(pageHost, pageHtml, records);

                // When the parser left the first record without a cover or title, applyMetadata
                // reads the whole page and may overwrite every record's values, not just the first
                // record's.
                if (!records.isEmpty()) {
                    if (TextUtils.isEmpty(records.get(0).getCoverUrl()) || TextUtils.isEmpty(records.get(0).getTitle())) {
                        applyMetadata(records, pageHtml);
                    }
                }
            } else {
                ResourceRecord rec = new ResourceRecord();
                rec.setErrorCode(15);
                // A 404 gets its own description; every other unsuccessful status shares one.
                if (resp.code() == 404)
                    rec.setDescription(CipherStrings.decrypt("", ""));
                else
                    rec.setDescription(CipherStrings.decrypt("", ""));
                records.add(rec);
            }

            // Diagnostics report only the first record's code and description.
            if (!records.isEmpty()) {
                DiagnosticLogger.log(ctx, CipherStrings.decrypt("", "") + records.get(0).getErrorCode());
                if (!TextUtils.isEmpty(records.get(0).getDescription())) {
                    DiagnosticLogger.log(ctx, CipherStrings.decrypt("", "") + records.get(0).getDescription());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs even after an exception above, on whatever records were added. Code 14 records get
        // a path per attachment, and their description is replaced by the attachments' JSON array.
        // Every other record, code 15 included, gets a URL from generateFileNameNoExt with flags
        // chosen by its code. All records then get pageUrl as author and progress 1.
        for (ResourceRecord rec : records) {
            if (rec.getErrorCode() == 14) {
                JSONArray array = new JSONArray();
                // Each attachment's path is built by generateFileNameNoExt from the record's cover
                // URL and the attachment's own alt-path flag, and the attachment is marked forced
                // before it is serialized.
                for (Attachment item : rec.items) {
                    item.setPath(ShareHelper.generateFileNameNoExt(ctx, rec.getCoverUrl(), item.isUseAltPath(), false));
                    item.setForced(true);
                    JSONObject j = item.toJson();
                    array.put(j);
                }
                rec.setDescription(array.toString());
            } else {
                // Codes 10 and 11 pass the first flag and code 13 the second; codes 12 and 15 pass
                // neither.
                boolean legacyExtension = rec.getErrorCode() == 10 || rec.getErrorCode() == 11;
                boolean legacyNaming = rec.getErrorCode() == 13;
                rec.setUrl(ShareHelper.generateFileNameNoExt(ctx, rec.getCoverUrl(), legacyExtension, legacyNaming));
            }
            // This is pageUrl as the caller passed it, before the prefix rewrite.
            rec.setAuthor(pageUrl);
            rec.setProgress(1);
        }
        return records;
    }

    /**
     * Reads each marked object's text and follows a fixed path of nested keys to the video data.
     * Records found so far decide which later objects are accepted, and cover data from an
     * accepted object goes to all records.
     */
    private static void parseEmbeddedJson(String id, String pageHtml, ArrayList<ResourceRecord> records) {
        int i = 0;
        int level = 0;
        int start = 0;
        // Locates each embedded object and cuts it out by matching braces
        while (i < pageHtml.length()) {
            if (level == 0) {
                i = pageHtml.indexOf(CipherStrings.decrypt("", ""), i);
                if (i < 0)
                    break;
                // The object text is taken to start 9 characters after the marker. Scanning
                // resumes one character later with level already 1, which counts that first
                // character as the opening brace. With the marker at 100, the text starts at 109
                // and scanning at 110; braces '{' at 115, '}' at 120 and '}' at 130 take the level
                // to 2, 1, 0 and cut characters 109 to 130.
                start = i + 9;
                i += 10;
                level += 1;
            }
            // Braces inside JSON string values are counted too; a cut that does not parse is
            // dropped by the catch below, and scanning continues after it.
            if (pageHtml.charAt(i) == '{') {
                level += 1;
            } else if (pageHtml.charAt(i) == '}') {
                level -= 1;
            }
            i += 1;
            if (level == 0) {
                String jsonText = pageHtml.substring(start, i);
                try {
                    JSONObject rootObj = new JSONObject(jsonText);
                    // A missing key or a non-object value skips this object, and a missing key
                    // deeper on the path also skips it through the catch.
                    if (rootObj.get(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                        JSONObject innerObj = rootObj.getJSONObject(CipherStrings.decrypt("", ""));
                        if (innerObj.has(CipherStrings.decrypt("", ""))) {
                            JSONObject videoObj = innerObj.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                            String id2 = videoObj.optString(CipherStrings.decrypt("", ""));
                            // While no records exist, any object with a non-empty id is accepted.
                            // After that, only objects whose id contains the given id add more, so
                            // the first accepted object need not match the page's id.
                            if (!TextUtils.isEmpty(id2) && (records.isEmpty() || id2.contains(id))) {
                                parseJsonTracks(videoObj, records);

                                // The cover comes from the first entry of a deeply nested array.
                                // If any step is missing, the records keep what they had, because
                                // this catch is separate from the track step above. Cover and
                                // thumbnail go to every record in the list, including records from
                                // earlier objects.
                                try {
                                    JSONObject cover = innerObj.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0);
                                    String url = cover.optString(CipherStrings.decrypt("", ""));
                                    String url2 = cover.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                                    for (DownloadRecord rec : records) {
                                        rec.setCoverUrl(url);
                                        rec.setThumbnail(url2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The HTML and script fallback runs only when no embedded object produced a record.
        if (records.isEmpty())
            parseHtmlSources(id, pageHtml, records);
    }

    /**
     * Runs two independent passes: first script markup inside elements of a fixed class, then a
     * JSON array found by regex. The second pass either supplies all the records or, when the
     * first pass found some, adds at most one attachment to the first record.
     */
    private static void parseHtmlSources(String id, String pageHtml, ArrayList<ResourceRecord> records) {
        ArrayList<String> mUrls = new ArrayList<>();
        try {
            ArrayList<Element> list = org.jsoup.Jsoup.parse(pageHtml).getElementsByClass(CipherStrings.decrypt("", ""));
            for (Element node1 : list) {
                ArrayList<Element> scripts = node1.getElementsByTag(CipherStrings.decrypt("", ""));
                for (Element node2 : scripts) {
                    String scriptText = node2.html();
                    // Only the first script holding the marker in each class element is used,
                    // because of the break below. Its text is stripped of two fixed substrings and
                    // parsed again as HTML.
                    if (scriptText.contains(CipherStrings.decrypt("", ""))) {
                        ArrayList<Element> vids = org.jsoup.Jsoup.parse(scriptText.replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "")).getElementsByTag(CipherStrings.decrypt("", ""));
                        String cover = "";
                        String coverBackup = "";
                        for (Element vid : vids) {
                            String src = vid.attr(CipherStrings.decrypt("", ""));
                            // An element whose source attribute has the fixed prefix adds a link
                            // with the prefix removed. Any other element sets the cover, even to
                            // empty, so the last such element wins; it sets a backup image only
                            // when the cover is non-empty and the attribute exists.
                            if (!TextUtils.isEmpty(src) && src.startsWith(CipherStrings.decrypt("", ""))) {
                                mUrls.add(src.replace(CipherStrings.decrypt("", ""), ""));
                                continue;
                            }
                            cover = vid.attr(CipherStrings.decrypt("", ""));
                            if (!TextUtils.isEmpty(cover) && vid.hasAttr(CipherStrings.decrypt("", "")))
                                coverBackup = vid.attr(CipherStrings.decrypt("", "")).replace(CipherStrings.decrypt("", ""), "");

                        }
                        // One link gives a code 12 record named by the link, several give one code
                        // 14 record with an attachment per link, and none gives nothing. Cover and
                        // thumbnail are set only when both are non-empty.
                        if (mUrls.size() == 1) {
                            ResourceRecord rec = new ResourceRecord();
                            rec.setFileName(mUrls.get(0));
                            rec.setErrorCode(12);
                            if (!TextUtils.isEmpty(cover) && !TextUtils.isEmpty(coverBackup)) {
                                rec.setCoverUrl(cover);
                                rec.setThumbnail(coverBackup);
                            }
                            records.add(rec);
                        } else {
                            if (mUrls.size() > 1) {
                                ArrayList<Attachment> items = new ArrayList<>();
                                for (String item : mUrls) {
                                    Attachment ato = new Attachment();
                                    ato.setName(item);
                                    items.add(ato);
                                }
                                ResourceRecord rec = new ResourceRecord();
                                rec.items = items;
                                rec.setErrorCode(14);
                                if (!TextUtils.isEmpty(cover) && !TextUtils.isEmpty(coverBackup)) {
                                    rec.setCoverUrl(cover);
                                    rec.setThumbnail(coverBackup);
                                }
                                records.add(rec);
                            }
                        }
                        break;
                    }
                }
                // Stops at the first class element that produced a record. Otherwise mUrls is
                // still empty and the next element is tried.
                if (!records.isEmpty())
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<ResourceRecord> scriptMList = new ArrayList<>();

        try {
            Pattern p2 = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher m2 = p2.matcher(pageHtml);
            if (m2.find()) {
                String videoDataStr = m2.group(1);
                // Only the first object of the array is read; a non-array match, an empty array or
                // bad JSON leaves scriptMList empty.
                JSONObject datObj = new JSONArray(videoDataStr).getJSONObject(0);
                addFormatsFromJson(datObj, scriptMList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!scriptMList.isEmpty()) {
            // When the first pass already made a record, only the first code 10 or 11 entry is
            // carried over, as an alt-path attachment on records.get(0). As in parseJsonTracks,
            // the link goes into setMimeType.
            if (!records.isEmpty()) {
                for (DownloadRecord rec : scriptMList) {
                    if (rec.getErrorCode() == 10 || rec.getErrorCode() == 11) {
                        Attachment ato = new Attachment();
                        ato.setMimeType(rec.getDescription());
                        ato.setName(rec.getFileName());
                        ato.setUseAltPath(true);
                        records.get(0).items.add(ato);
                        break;
                    }
                }
            } else {
                // Without first-pass records, every entry is kept, codes 13 and 15 included.
                records.addAll(scriptMList);
            }
        }
    }

    /**
     * Finds each regex-matched data object whose id appears in pageHost, then adds link records,
     * file names and cover data from it. The catch wraps the whole loop, so a missing key on any
     * required path ends the scan and keeps only what was added before it.
     */
    private static void parseScriptJson(String pageHost, String pageHtml, ArrayList<ResourceRecord> records) {
        try {
            Pattern p2 = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher m2 = p2.matcher(pageHtml);
            while (m2.find()) {
                JSONObject area1 = new JSONObject(m2.group(1));
                if (area1.has(CipherStrings.decrypt("", ""))) {
                    JSONObject area2 = area1.getJSONObject(CipherStrings.decrypt("", ""));

                    String videoId = area2.optString(CipherStrings.decrypt("", ""));
                    // A match is used only when its non-empty id occurs somewhere in pageHost.
                    if (!TextUtils.isEmpty(videoId) && pageHost.contains(videoId)) {
                        // findJsonObjectWithKey only returns a JSONObject or null, so the cast
                        // holds.
                        JSONObject targetObj = (JSONObject) findJsonObjectWithKey(area2, CipherStrings.decrypt("", ""));
                        if (targetObj != null)
                            addFormatsFromJson(targetObj, records);

                        // This fallback runs only while the shared list is empty, so it is skipped
                        // once an earlier match has added records.
                        if (records.isEmpty()) {
                            JSONObject genericObj = (JSONObject) findJsonObjectWithKey(area2, CipherStrings.decrypt("", ""));
                            if (genericObj != null) {
                                JSONObject signVideo = genericObj.getJSONObject(CipherStrings.decrypt("", ""));
                                // The source link comes from the first array entry only; an empty
                                // array throws and ends the scan.
                                String sourceUrl = signVideo.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getString(CipherStrings.decrypt("", ""));
                                int durationMillis = parseSecondsToMillis(sourceUrl);
                                String videoHref = extractMatchGroup(sourceUrl);
                                if (!TextUtils.isEmpty(videoHref)) {
                                    ResourceRecord rec = new ResourceRecord();
                                    rec.setDescription(videoHref);
                                    rec.setDuration(durationMillis);
                                    rec.setErrorCode(13);
                                    records.add(rec);
                                }
                                JSONArray videoArray = signVideo.getJSONArray(CipherStrings.decrypt("", ""));
                                // Every entry adds a record; a nested field equal to a fixed value
                                // marks it code 10, and any other value marks it code 11.
                                for (int i = 0; i < videoArray.length(); i++) {
                                    String videoHref1 = videoArray.getJSONObject(i).getString(CipherStrings.decrypt("", ""));
                                    ResourceRecord rec = new ResourceRecord();
                                    rec.setDescription(videoHref1);
                                    rec.setDuration(durationMillis);
                                    if (videoArray.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", "")).equals(CipherStrings.decrypt("", "")))
                                        rec.setErrorCode(10);
                                    else
                                        rec.setErrorCode(11);
                                    records.add(rec);
                                }
                            }
                        }

                        // The file name is written to every record in the list, including records
                        // from earlier matches.
                        JSONObject videoInfo = (JSONObject) findJsonObjectWithKey(area2, CipherStrings.decrypt("", ""));
                        if (videoInfo != null) {
                            String fileName = videoInfo.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                            for (int i = 0; i < records.size(); i++)
                                records.get(i).setFileName(fileName);
                        }

                        // Cover, thumbnail and title likewise overwrite all records.
                        if (area2.has(CipherStrings.decrypt("", ""))) {
                            JSONObject videoMeta = area2.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                            String coverUrl = videoMeta.optString(CipherStrings.decrypt("", ""));
                            String coverBackup = videoMeta.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                            String scriptSource1 = area2.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                            for (int i = 0; i < records.size(); i++) {
                                records.get(i).setCoverUrl(coverUrl);
                                records.get(i).setThumbnail(coverBackup);
                                records.get(i).setTitle(scriptSource1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This second pass runs only when the first record still lacks a title or cover. Each
        // group gets a fixed prefix before parsing, and a match for the page id overwrites cover,
        // thumbnail and title on all records.
        if (!records.isEmpty() && (TextUtils.isEmpty(records.get(0).getTitle()) || TextUtils.isEmpty(records.get(0).getCoverUrl()))) {
            try {
                Pattern p2 = Pattern.compile(CipherStrings.decrypt("", ""));
                Matcher m2 = p2.matcher(pageHtml);
                while (m2.find()) {
                    JSONObject area1 = new JSONObject(CipherStrings.decrypt("", "") + m2.group(1));
                    if (area1.has(CipherStrings.decrypt("", ""))) {
                        String videoId = area1.optString(CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(videoId) && pageHost.contains(videoId)) {
                            if (area1.has(CipherStrings.decrypt("", ""))) {
                                JSONObject videoInfo = area1.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                                String title = videoInfo.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                                JSONObject sjobj = videoInfo.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0);
                                String cover = sjobj.optString(CipherStrings.decrypt("", ""));
                                String coverBg = sjobj.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));

                                for (int i = 0; i < records.size(); i++) {
                                    records.get(i).setCoverUrl(cover);
                                    records.get(i).setThumbnail(coverBg);
                                    records.get(i).setTitle(title);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads data objects from each regex match and adds a code 12 record for an object whose id
     * equals pageHost exactly. Every matching object adds its own record, and nothing removes
     * duplicates.
     */
    private static void parseFallbackLinks(Activity activity, String pageHost, String rhtml, ArrayList<ResourceRecord> records) {
        try {
            Pattern patternAll = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher matcherAll = patternAll.matcher(rhtml);
            while (matcherAll.find()) {
                JSONObject area = new JSONObject(matcherAll.group(1));
                if (area.has(CipherStrings.decrypt("", "")) && area.getJSONObject(CipherStrings.decrypt("", "")).has(CipherStrings.decrypt("", ""))) {
                    JSONObject dataObj = area.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                    String rid = dataObj.optString(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(rid) && pageHost.equals(rid)) {
                        // The background image and the link each try several nested objects in a
                        // fixed order and stop at the first non-empty value.
                        String title = dataObj.optString(CipherStrings.decrypt("", ""));
                        String coverBg = "";
                        if (dataObj.has(CipherStrings.decrypt("", "")))
                            coverBg = dataObj.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        if (TextUtils.isEmpty(coverBg) && dataObj.has(CipherStrings.decrypt("", "")))
                            coverBg = dataObj.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        if (TextUtils.isEmpty(coverBg) && dataObj.has(CipherStrings.decrypt("", "")))
                            coverBg = dataObj.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        String videoSrc = "";
                        if (dataObj.has(CipherStrings.decrypt("", "")))
                            videoSrc = dataObj.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        if (TextUtils.isEmpty(videoSrc) && dataObj.has(CipherStrings.decrypt("", "")))
                            videoSrc = dataObj.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                        // A link that lacks three fixed substrings but holds a fourth is replaced
                        // by the result of fetchBestUrl, which makes a second blocking request.
                        if (!TextUtils.isEmpty(videoSrc))
                            if (!videoSrc.contains(CipherStrings.decrypt("", "")) && !videoSrc.contains(CipherStrings.decrypt("", "")) && !videoSrc.contains(CipherStrings.decrypt("", "")) && videoSrc.contains(CipherStrings.decrypt("", "")))
                                videoSrc = fetchBestUrl(activity, videoSrc);
                        // The link is kept only if it holds one of three fixed substrings, so an
                        // empty result from fetchBestUrl adds no record.
                        if (!TextUtils.isEmpty(videoSrc))
                            if (videoSrc.contains(CipherStrings.decrypt("", "")) || videoSrc.contains(CipherStrings.decrypt("", "")) || videoSrc.contains(CipherStrings.decrypt("", ""))) {
                                ResourceRecord rec = new ResourceRecord();
                                rec.setFileName(videoSrc);
                                rec.setErrorCode(12);
                                rec.setCoverUrl(title);
                                rec.setThumbnail(coverBg);
                                rec.setTitle(title);
                                records.add(rec);
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds records from one video object. The object itself is used unless its track array is
     * empty and an alternate object exists. The first entry's member object then takes one of four
     * shapes, tested in order: an attachment list giving one code 14 record, an array of format
     * objects, a single info object, or a plain item list holding format objects.
     */
    private static void parseJsonTracks(JSONObject videoObj, ArrayList<ResourceRecord> records) {
        try {
            JSONObject defVid = null;
            // getJSONArray throws when the array is missing, and the outer catch then adds nothing
            // for this object.
            if (videoObj.getJSONArray(CipherStrings.decrypt("", "")).length() == 0 && videoObj.optJSONObject(CipherStrings.decrypt("", "")) != null) {
                defVid = videoObj.getJSONObject(CipherStrings.decrypt("", ""));
            } else {
                defVid = videoObj;
            }
            JSONObject memberRs = defVid.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));

            ArrayList<Attachment> arrayList = new ArrayList<>();
            if (memberRs.has(CipherStrings.decrypt("", ""))) {
                JSONArray itemLink2 = memberRs.getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < itemLink2.length(); i++) {
                    JSONObject item = itemLink2.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                    String name = "";
                    if (item.has(CipherStrings.decrypt("", "")))
                        name = item.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                    if (TextUtils.isEmpty(name) && item.has(CipherStrings.decrypt("", "")))
                        name = item.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                    // An entry whose nested value is an object needs a link with the fixed prefix,
                    // tried in three fields in turn; without one it is dropped even if it has a
                    // name. Other entries are kept by name alone, and entries with neither are
                    // dropped.
                    if (item.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                        JSONObject item2 = item.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                        String link = item2.optString(CipherStrings.decrypt("", ""));
                        if (TextUtils.isEmpty(link) || !link.startsWith(CipherStrings.decrypt("", "")))
                            link = item2.optString(CipherStrings.decrypt("", ""));
                        if (TextUtils.isEmpty(link) || !link.startsWith(CipherStrings.decrypt("", "")))
                            link = item2.optString(CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(link) && link.startsWith(CipherStrings.decrypt("", ""))) {
                            Attachment ato = new Attachment();
                            ato.setMimeType(link);
                            ato.setUseAltPath(true);
                            ato.setName(name);
                            arrayList.add(ato);
                        }
                    } else if (!TextUtils.isEmpty(name)) {
                        Attachment ato = new Attachment();
                        ato.setName(name);
                        arrayList.add(ato);
                    }
                }
                // All attachments go into one code 14 record whose file name is the first
                // attachment's name.
                if (!arrayList.isEmpty()) {
                    ResourceRecord record = new ResourceRecord();
                    record.items = arrayList;
                    record.setErrorCode(14);
                    record.setFileName(arrayList.get(0).getName());
                    records.add(record);
                }
            } else {
                if (memberRs.opt(CipherStrings.decrypt("", "")) instanceof JSONArray) {
                    JSONArray itemLink = memberRs.getJSONArray(CipherStrings.decrypt("", ""));
                    for (int i = 0; i < itemLink.length(); i++) {
                        // This per-entry catch skips a malformed format entry while the rest are
                        // still read.
                        try {
                            JSONObject item = itemLink.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                            addFormatsFromJson(item, records);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (memberRs.has(CipherStrings.decrypt("", ""))) {
                        JSONObject vedinf = memberRs.getJSONObject(CipherStrings.decrypt("", ""));
                        String file = vedinf.optString(CipherStrings.decrypt("", ""));
                        // A field equal to a fixed value means a single code 12 link. Otherwise a
                        // second matching field hands the info object to addFormatsFromJson, and
                        // failing both, a nested link makes a code 12 record, titled when the
                        // member has the title object.
                        if (TextUtils.equals(file, CipherStrings.decrypt("", ""))) {
                            ResourceRecord rec = new ResourceRecord();
                            rec.setFileName(vedinf.getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", "")));
                            rec.setErrorCode(12);
                            records.add(rec);
                        } else {
                            if (TextUtils.equals(vedinf.optString(CipherStrings.decrypt("", "")), CipherStrings.decrypt("", ""))) {
                                addFormatsFromJson(vedinf, records);
                            } else {
                                if (vedinf.has(CipherStrings.decrypt("", ""))) {
                                    String link2 = vedinf.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                                    if (!TextUtils.isEmpty(link2)) {
                                        ResourceRecord rec = new ResourceRecord();
                                        rec.setFileName(link2);
                                        rec.setErrorCode(12);
                                        if (memberRs.has(CipherStrings.decrypt("", "")))
                                            rec.setTitle(memberRs.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", "")));
                                        records.add(rec);
                                    }
                                }
                            }
                        }
                    } else {
                        if (memberRs.has(CipherStrings.decrypt("", ""))) {
                            JSONArray itemLink = memberRs.getJSONArray(CipherStrings.decrypt("", ""));
                            for (int i = 0; i < itemLink.length(); i++) {
                                JSONObject item = itemLink.getJSONObject(i);
                                if (item.has(CipherStrings.decrypt("", ""))) {
                                    JSONObject vedinf = item.getJSONObject(CipherStrings.decrypt("", ""));
                                    if (vedinf.has(CipherStrings.decrypt("", ""))) {
                                        addFormatsFromJson(vedinf.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")), records);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The title overwrites every record in the shared list, including records added for
            // earlier objects. If this path is missing, the catch leaves the new records untitled,
            // but they stay in the list.
            String videoInfo = defVid.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
            for (int i = 0; i < records.size(); i++) {
                records.get(i).setTitle(videoInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
