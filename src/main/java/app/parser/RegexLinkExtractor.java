/*
 * Extracts download tasks from an HTML page. HtmlParser supplies a value that replaces sessonUrl
 * as the task title, and a DOTALL regex pulls a JSON object out of the raw data. Keys starting
 * with a digit from 1 to 9 are treated as resolutions, and the first link of each that has the
 * required prefix becomes a task. If no key yields a link, a manifest URL from the same object is
 * expanded through PlaylistParser.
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

import app.ids.CipherStrings;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.html.HtmlParser;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;

public class RegexLinkExtractor extends SourceParser {
    public RegexLinkExtractor() {
    }

    public ArrayList<VideoInfo> parseRegexResults(Context context, String sessonUrl, String url, String data) {
        ArrayList<VideoInfo> result = new ArrayList<>();

        try {
            HtmlParser.Result html = HtmlParser.parse(data);
            String title = html.extractVideoUrl();
            if (!TextUtils.isEmpty(title)) {
                // An empty extracted value keeps the caller's sessonUrl; either way it is passed
                // as the title argument of every task.
                sessonUrl = title;
            }

            Pattern pattern = Pattern.compile(CipherStrings.decrypt("", ""), 32);
            Matcher matcher = pattern.matcher(data);
            if (matcher.find()) {
                JSONObject json2 = new JSONObject(matcher.group(1));
                String nat = json2.optString(CipherStrings.decrypt("", ""));
                int duration = json2.optInt(CipherStrings.decrypt("", "")) * 1000;
                Iterator<String> keys = json2.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    // Codes 48 and 57 are '0' and '9', so only keys beginning with 1 through 9
                    // pass; "720" passes, while "0p" and "url" do not.
                    if (key.charAt(0) > 48 && key.charAt(0) <= 57) {
                        JSONArray array = json2.getJSONArray(key);
                        if (array.length() > 0) {
                            String url2 = array.getString(0);
                            if (!TextUtils.isEmpty(url2) && url2.startsWith(CipherStrings.decrypt("", ""))) {
                                // VideoInfo.parseResolution turns the key into the task's quality,
                                // and the duration is the field scaled by 1000.
                                result.add(DownloadUtils.buildHttpTask(url2, url, sessonUrl, VideoInfo.parseResolution(key), duration, nat));
                            }
                        }
                    }
                }

                // The manifest fallback runs only when no resolution key produced a link; a
                // missing array throws and ends parsing with an empty list.
                if (result.isEmpty()) {
                    ArrayList<DownloadRequest> requests = PlaylistParser.parsePlaylist(context, 720
                            , json2.getJSONArray(CipherStrings.decrypt("", ""))
                            .getString(0), result);
                    if (requests != null) {
                        Iterator<DownloadRequest> requestlist = requests.iterator();

                        while(requestlist.hasNext()) {
                            DownloadRequest request = requestlist.next();
                            // Requests with no items are skipped, and the serialized request is
                            // passed where other tasks carry a URL.
                            if (request.getItemCount() > 0) {
                                VideoInfo info = DownloadUtils.buildHttpTask(request.toJsonString(), url, sessonUrl, request.getMaxSize(), duration, nat);
                                info.setQuality(request.getSource());
                                result.add(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Parse or regex failures are printed, and whatever was collected is returned.
            ex.printStackTrace();
        }

        return result;
    }
}
