/*
 * Turns a JSON array describing a video into download tasks, choosing one of three branches from
 * fields of a nested root object. The first branch calls collectLinks, which fetches an API page
 * and scans its body with two regexes for file links. The second walks a sources object, adding
 * playlist tasks or expanding a manifest through PlaylistParser. The third inspects a single file
 * value, may fetch a page or send a HEAD request, and falls back to the sources object if nothing
 * was found. Every branch appends to one result list passed down by reference, and errors are
 * printed rather than thrown.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.html.HtmlParser;
import app.settings.DownloadUtils;
import app.settings.FileTypeResolver;
import app.settings.PlaylistParser;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

public class JsonLinkExtractor extends SourceParser {
    public JsonLinkExtractor() {
    }

    /**
     * Fetches apiUrl and appends to result. The first match of the first pattern gives one task
     * with quality 10, and every match of the second pattern gives a task whose quality is read
     * from group 1. A non-success response adds nothing.
     */
    private void collectLinks(String referer, String apiUrl, String baseUrl, String title, String thumb, int duration, ArrayList<VideoInfo> result) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(apiUrl)
                    .build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                // Flag 32 is Pattern.DOTALL, so a match can span line breaks in the body.
                Matcher fileMatcher = Pattern.compile(CipherStrings.decrypt("", ""), 32).matcher(body);
                if (fileMatcher.find()) {
                    String raw = fileMatcher.group(2);
                    // Links with the expected prefix have it stripped, and others are joined to
                    // baseUrl; for example, raw "v/a.mp4" with baseUrl "h/" becomes "h/v/a.mp4".
                    String fileUrl = raw.startsWith(CipherStrings.decrypt("", "")) ? raw.replace(CipherStrings.decrypt("", ""), "") : baseUrl + raw;
                    result.add(DownloadUtils.buildHttpTask(fileUrl, referer, title, 10, duration, thumb));
                }

                Matcher sourceMatcher = Pattern.compile(CipherStrings.decrypt("", ""), 32).matcher(body);
                while (sourceMatcher.find()) {
                    int q;
                    try {
                        q = Integer.parseInt(sourceMatcher.group(1));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A quality group that does not parse as an integer falls back to 240
                        // instead of dropping the link.
                        q = 240;
                    }

                    String raw = sourceMatcher.group(3);
                    String fileUrl = raw.startsWith(CipherStrings.decrypt("", "")) ? raw.replace(CipherStrings.decrypt("", ""), "") : baseUrl + raw;
                    result.add(DownloadUtils.buildHttpTask(fileUrl, referer, title, q, duration, thumb));
                }
            }

            // Reached for both successful and unsuccessful status codes.
            response.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    public ArrayList<VideoInfo> parseJsonResults(Context context, String html, String url, String json) {
        ArrayList<VideoInfo> result = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);
            ArrayList<DownloadRequest> playlist = null;

            // The root is the first array element's nested object, then the first entry of its
            // array, then another nested object; a missing key throws, and the method returns an
            // empty list.
            JSONObject root = array.getJSONObject(0).getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0)
                    .getJSONObject(CipherStrings.decrypt("", ""));

            String title = root.optString(CipherStrings.decrypt("", ""));
            String thumb = root.optString(CipherStrings.decrypt("", "")).replace(CipherStrings.decrypt("", ""), "");
            JSONObject sourcesObj;
            int duration;
            // The branch is picked by a boolean flag first, then by the presence of a sources key,
            // and otherwise the single-file path runs.
            if (root.optBoolean(CipherStrings.decrypt("", ""))) {
                String apiDomain = root.getString(CipherStrings.decrypt("", ""));
                // Ensures the domain ends with the expected suffix so collectLinks can prefix
                // relative paths to it directly.
                if (!apiDomain.endsWith(CipherStrings.decrypt("", ""))) {
                    apiDomain = apiDomain + CipherStrings.decrypt("", "");
                }

                sourcesObj = root.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
                // The duration field is scaled by 1000, so 90 becomes 90000; a missing field gives
                // 0.
                duration = sourcesObj.optInt(CipherStrings.decrypt("", "")) * 1000;
                this.collectLinks(url, sourcesObj.getString(CipherStrings.decrypt("", "")).replace(CipherStrings.decrypt("", ""), ""), apiDomain, title, thumb, duration, result);
                String mp4FileX = sourcesObj.optString(CipherStrings.decrypt("", "")).replace(CipherStrings.decrypt("", ""), "");
                // The extra file is added only if no collected task's getJson() value is contained
                // in it, which avoids duplicating a link collectLinks already found; its quality
                // defaults to 240.
                if (!TextUtils.isEmpty(mp4FileX)) {
                    for(int i = 0; i < result.size(); ++i) {
                        if (mp4FileX.contains(result.get(i).getJson())) {
                            return result;
                        }
                    }

                    result.add(DownloadUtils.buildHttpTask(mp4FileX, url, title, sourcesObj.optInt(CipherStrings.decrypt("", ""), 240), duration, thumb));
                    return result;
                }
            } else if (root.has(CipherStrings.decrypt("", ""))) {
                sourcesObj = root.getJSONObject(CipherStrings.decrypt("", ""));
                Iterator<String> keys = sourcesObj.keys();

                // Each entry of the sources object yields either one direct playlist task or the
                // tasks expanded from a manifest; an entry with neither key adds nothing.
                while(keys.hasNext()) {
                    JSONObject jsonObject = sourcesObj.getJSONObject(keys.next());
                    if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                        String url_ = jsonObject.getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", "")).replace(CipherStrings.decrypt("", ""), "");
                        VideoInfo info = DownloadUtils.buildTask(url_, url, 3, CipherStrings.decrypt("", ""), title);
                        info.setPlaylist(true);
                        result.add(info);
                    } else if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                        // PlaylistParser receives 720 and the result list itself; the requests it
                        // returns are then converted here.
                        playlist = PlaylistParser.parsePlaylist(context, 720, jsonObject.getString(CipherStrings.decrypt("", ""))
                                .replace(CipherStrings.decrypt("", ""), ""), result);
                        if (playlist != null) {
                            Iterator<DownloadRequest> requests = playlist.iterator();

                            while(requests.hasNext()) {
                                DownloadRequest request = requests.next();
                                // Only requests with at least one item become tasks; the
                                // serialized request is passed where other calls pass a URL, with
                                // quality from getMaxSize and file size from getRatio truncated to
                                // int.
                                if (request.getItemCount() > 0) {
                                    VideoInfo info = DownloadUtils.buildHttpTask(request.toJsonString(), url, title, request.getMaxSize(), 0, thumb);
                                    info.setQuality(request.getSource());
                                    info.setFileSize((int)request.getRatio());
                                    result.add(info);
                                }
                            }
                        }
                    }
                }
            } else {
                String mp4File = root.getString(CipherStrings.decrypt("", ""));
                // The direct path needs both the expected prefix and an extension that
                // FileTypeResolver reports as video.
                if (mp4File.startsWith(CipherStrings.decrypt("", "")) && FileTypeResolver.getInstance().isVideo(MimeTypeMap.getFileExtensionFromUrl(mp4File))) {
                    VideoInfo info = null;
                    // The two arms differ only in the label string passed to buildTask.
                    if (mp4File.contains(CipherStrings.decrypt("", ""))) {
                        info = DownloadUtils.buildTask(mp4File, url, 3, CipherStrings.decrypt("", ""), title);
                    } else {
                        info = DownloadUtils.buildTask(mp4File, url, 3, CipherStrings.decrypt("", ""), title);
                    }
                    info.setPlaylist(true);
                    result.add(info);
                } else if (root.get(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                    HttpRequest requestBld = new HttpRequest.HttpRequestBuilder().url(mp4File).build();
                    HttpResponse respons = ClientFactory.defaultClient().newCall(requestBld).execute();
                    if (respons.isSuccessful()) {
                        String str = respons.body().string();
                        mp4File = this.resolveValue(context, HtmlParser.parse(str), CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(mp4File)) {
                            result.add(DownloadUtils.buildHttpTask(mp4File, url, title, 720, 0, thumb));
                        }
                    }

                    respons.close();
                } else if (mp4File.startsWith(CipherStrings.decrypt("", "")) && mp4File.endsWith(CipherStrings.decrypt("", ""))) {
                    try {
                        mp4File = mp4File.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        HttpRequest requestReq = new HttpRequest.HttpRequestBuilder().url(mp4File).head().build();;
                        HttpResponse respons = ClientFactory.defaultClient().newCall(requestReq).execute();
                        if (respons.isSuccessful()) {
                            // The second argument is the value used when the header is absent; a
                            // non-numeric value throws and is caught below, so no task is added.
                            long length = Long.parseLong(respons.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                            // Only a positive length produces a task, and the length is stored
                            // through setTimestamp.
                            if (length > 0L) {
                                VideoInfo info = DownloadUtils.buildHttpTask(mp4File, url, title, 360, 0, thumb);
                                info.setTimestamp(length);
                                result.add(info);
                            }
                        }

                        respons.close();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }

                // Fallback when the single-file checks produced nothing: the sources object
                // supplies either one file at quality 720 or the first array entry as a playlist
                // task.
                if (result.isEmpty()) {
                    sourcesObj = root.getJSONObject(CipherStrings.decrypt("", ""));
                    if (sourcesObj.has(CipherStrings.decrypt("", ""))) {
                        result.add(DownloadUtils.buildHttpTask(sourcesObj.getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", "")), url, title, 720, 0, thumb));
                    } else {
                        String sourceUrl = sourcesObj.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                        sourceUrl = sourceUrl.replace(CipherStrings.decrypt("", ""), "");
                        VideoInfo result2 = DownloadUtils.buildTask(sourceUrl, url, 3, CipherStrings.decrypt("", ""), title);
                        result2.setPlaylist(true);
                        result.add(result2);
                    }
                }
            }
        } catch (Exception e) {
            // Missing keys or network errors end parsing here, and tasks gathered so far are still
            // returned.
            e.printStackTrace();
        }

        return result;
    }
}
