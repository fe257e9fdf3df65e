/*
 * Reads a JSON array embedded in page text and turns its entries into sources. The name may come
 * from a page setting, and a title found by pattern is passed in the referer slot of every task,
 * with the delay always 0. Entries whose URL lacks a marker become direct tasks. An entry with the
 * marker and a specific label is kept as a playlist URL, which PlaylistParser expands only when no
 * direct task was found.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import htmldom.HtmlDocument;
import htmlparser.HtmlParser;

public class JsonArrayParser extends SourceParser {
    public ArrayList<VideoInfo> findSources(Context context, String fname, String pageUrl, String data) {
        ArrayList<VideoInfo> sources = new ArrayList<>();

        try {
            HtmlDocument doc = HtmlParser.parse(data);
            String sourceName2 = resolveValue(context, doc, CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(sourceName2)) {
                fname = sourceName2;
            }

            String title = "";
            Pattern pattern = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher matcher = pattern.matcher(data);
            if (matcher.find()) {
                title = matcher.group(1);
                // cleanText is inherited and is also applied to each source URL below.
                title = cleanText(title);
            }

            String playlistUrl = "";
            // parse json value
            pattern = Pattern.compile(CipherStrings.decrypt("", ""));
            matcher = pattern.matcher(data);
            // The unconditional break at the end makes this loop act as an if, so only the first
            // matched array is read.
            while (matcher.find()) {
                String s = matcher.group(1);
                JSONArray ja = new JSONArray(s);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String sourceUrl = jo.optString(CipherStrings.decrypt("", ""));
                    sourceUrl = cleanText(sourceUrl);
                    if (!TextUtils.isEmpty(sourceUrl)) {
                        String label = jo.optString(CipherStrings.decrypt("", ""));
                        // A URL containing the marker is never a direct task; it can only become
                        // the playlist URL.
                        if (!sourceUrl.contains(CipherStrings.decrypt("", ""))) {
                            int quality = VideoInfo.parseResolution(label);
                            VideoInfo item = DownloadUtils.buildHttpTask(sourceUrl, pageUrl, fname, quality, 0, title);
                            sources.add(item);
                        } else {
                            if(CipherStrings.decrypt("", "").equals(label)) {
                                // A later entry with the same label overwrites an earlier one.
                                playlistUrl = sourceUrl;
                            }
                        }
                    }
                }

                if (sources.isEmpty() && !TextUtils.isEmpty(playlistUrl)) {
                    ArrayList<DownloadRequest> items = PlaylistParser.parsePlaylist(context, 720, playlistUrl, sources);
                    if(items != null) {
                        for (DownloadRequest item : items) {
                            if (item.getItemCount() > 0) {
                                // Each request with items becomes a task carrying its JSON string
                                // as the URL. Its quality is set from getMaxSize and then replaced
                                // with getSource.
                                VideoInfo source = DownloadUtils.buildHttpTask(item.toJsonString(),
                                        pageUrl, fname, item.getMaxSize(), 0, title);
                                source.setQuality(item.getSource());
                                sources.add(source);
                            }
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sources;
    }
}
