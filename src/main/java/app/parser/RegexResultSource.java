/*
 * Extracts a description and a JSON array of sources from raw HTML using two regexes, and turns
 * each array element into entries. Elements flagged as playlists are expanded through
 * PlaylistParser.parsePlaylist into one entry per non-empty request. Other elements become a
 * single entry with the parsed resolution. The page title, or the caller's title when that is
 * empty, names every entry.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class RegexResultSource extends SourceParser{

    public ArrayList<VideoInfo> search(Context context,String title,String url,String rawHtml) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        try {
            final Document doc = Jsoup.parse(rawHtml);
            String realTitle = doc.title();
            if (TextUtils.isEmpty(realTitle)) realTitle = title;
            // With flags 0, '.' does not match newlines. The array pattern below uses DOTALL so
            // its match can span lines.
            Pattern p = Pattern.compile(CipherStrings.decrypt("", ""),0);
            Matcher matcher = p.matcher(rawHtml);
            String description = "";
            if (matcher.find()) {
                description = matcher.group(1);
            }
            p = Pattern.compile(CipherStrings.decrypt("", ""),Pattern.DOTALL);
            matcher = p.matcher(rawHtml);
            if (matcher.find()) {
                // The captured text plus a fixed suffix must form a valid JSON array. Otherwise
                // JSONException ends the search before any entry is added.
                String data = matcher.group(1)+CipherStrings.decrypt("", "");
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    int res = VideoInfo.parseResolution(jsonArray.getJSONObject(i).optString(CipherStrings.decrypt("", "")));
                    String videoUrl = jsonArray.getJSONObject(i).optString(CipherStrings.decrypt("", ""));
                    // A missing flag defaults to false, which makes the element a direct entry.
                    boolean isPlaylist = jsonArray.getJSONObject(i).optBoolean(CipherStrings.decrypt("", ""),false);
                    if (isPlaylist) {
                        // The parsed resolution and videoInfos are handed to the parser, and
                        // entries are built from the requests it returns.
                        ArrayList<DownloadRequest> downloadRequestList = PlaylistParser.parsePlaylist(context,res,videoUrl,videoInfos);
                        if (downloadRequestList != null) {
                            for (DownloadRequest downloadRequest : downloadRequestList) {
                                if (downloadRequest.getItemCount() > 0) {
                                    // The ratio is cast to an int for the fifth argument, where
                                    // the direct branch passes 0.
                                    VideoInfo videoInfo = DownloadUtils.buildHttpTask(downloadRequest.toJsonString(),url,realTitle,downloadRequest.getMaxSize(),(int)downloadRequest.getRatio(),description);
                                    videoInfo.setQuality(downloadRequest.getSource());
                                    videoInfos.add(videoInfo);
                                }
                            }
                        }
                    }else {
                        videoInfos.add(DownloadUtils.buildHttpTask(videoUrl, url, realTitle, res, 0, description));
                    }
                }
            }
        } catch (Exception e) {
            // Entries added before an exception in the loop are kept and returned.
            ErrorLogger.getInstance().logException(context,e);
            e.printStackTrace();
        }
        return videoInfos;
    }

}
