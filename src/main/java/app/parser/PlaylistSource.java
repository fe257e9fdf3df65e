/*
 * Gets stream data for a page in two steps. searchPage builds a request URL from a JSON object
 * matched in the page HTML. If that fails it builds a fallback from the app key, a file name cut
 * from the page URL and the encoded page URL. It then sends the request with a header whose name
 * and value come from app config. parseJsonResults reads the reply's duration, description and
 * title, then finds the first link entry with a matching label and expands its playlist. The
 * expansion first tries this class's own line parser and uses PlaylistParser.parsePlaylist only
 * when that adds nothing. Any cookie stored for the first result's URL is copied onto every
 * result.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.AppConfig;
import app.settings.PlaylistParser;
import app.settings.DownloadUtils;
import app.settings.UserAgentConfig;
import okhttp3.Request;
import okhttp3.Response;
import net.garrobex.ClientFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistSource extends SourceParser{

    /**
     * Returns the text after the last '/' and before the last occurrence of the marker. Any error,
     * including a null url, is caught and gives "".
     */
    private String fileNameFromUrl(String url) {
        String r = "";
        try {
            int s = url.lastIndexOf('/') + 1;
            int e = url.lastIndexOf(CipherStrings.decrypt("", ""));
            // Both e > s and e == -1 are checked because the marker must lie after the last slash
            // to bound the name. If it is absent or comes earlier, the name runs to the end of the
            // URL. With no slash, s is 0.
            if (e > s) r = url.substring(s, e);
            else r = url.substring(s);
        } catch (Exception v) {
            v.printStackTrace();
        }
        return r;
    }

    /**
     * Downloads the list at mediaList and appends entries to infoList in place, so callers see
     * results only through that list. Failures are printed and swallowed, and the entries added
     * before the failure stay in the list.
     */
    private static void parsePlaylist(String mediaList,List<VideoInfo> infoList,String audio,String realTitle, int videoSize,String vstSource) {
        try {
            Request httpRequest = new Request.Builder()
                    .url(mediaList).build();
            Response httpResponse = ClientFactory.defaultClient().newCall(httpRequest).execute();
            if (httpResponse.isSuccessful()) {
                String data = httpResponse.body().string();
                // Rows are split on "\n" only, so a "\r\n" body leaves a '\r' at the end of each
                // row.
                String[] rows = data.split("\n");
                for (String s:rows) {
                    if (s.startsWith(CipherStrings.decrypt("", "")) && s.contains(CipherStrings.decrypt("", ""))) {
                        String[] columns = s.split(CipherStrings.decrypt("", ""));
                        int videoDuration = 0;
                        String media = "";
                        for (String column : columns) {
                            if (column.startsWith(CipherStrings.decrypt("", ""))) {
                                try {
                                    // Parses everything after the last occurrence of the marker
                                    // within the column. A parse failure keeps videoDuration at 0.
                                    String resolution = column.substring(column.lastIndexOf(CipherStrings.decrypt("", ""))+1,column.length());
                                    videoDuration = Integer.parseInt(resolution);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }else if (column.startsWith(CipherStrings.decrypt("", ""))) {
                                // Strips the prefix and the column's final character. A column no
                                // longer than the prefix throws here, and the outer catch then
                                // ends the whole parse.
                                media = column.substring(CipherStrings.decrypt("", "").length(),column.length() - 1);
                            }
                        }
                        // skip entries whose duration is already in the list
                        boolean existDuration = false;
                        for (VideoInfo video:infoList) {
                            // A 0 on either side never counts as a match, so rows with no parsed
                            // number are all kept. Of two rows that both parse to 720, only the
                            // first is added.
                            if (videoDuration != 0 && video.getDuration() != 0 && videoDuration == video.getDuration()) {
                                existDuration = true;
                                break;
                            }
                        }
                        if (existDuration)continue;
                        if (! TextUtils.isEmpty(media)) {
                            // videoDuration goes in the fourth position of buildHttpTask, which is
                            // where the other callers pass a resolution. videoSize goes in the
                            // fifth.
                            VideoInfo info = DownloadUtils.buildHttpTask(media,audio,realTitle,videoDuration,videoSize,vstSource);
                            // Overrides the description set by buildHttpTask whenever a title is
                            // known.
                            if (!TextUtils.isEmpty(realTitle)) info.setDescription(realTitle);
                            infoList.add(info);
                        }

                    }
                }
            }
            httpResponse.close();
        } catch (Throwable v) {
            v.printStackTrace();
        }
    }

    /**
     * Returns an empty list if no URL can be built, if the request fails or if the reply does not
     * parse.
     */
    public ArrayList<VideoInfo> searchPage(Context context,String title,String url,String rawHtml) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        String baseUrl = "";
        try {
            String fileName = fileNameFromUrl(url);
            try {
                Pattern p = Pattern.compile(CipherStrings.decrypt("", ""));
                Matcher matcher = p.matcher(rawHtml);
                if (matcher.find()) {
                    JSONObject jsonObject = new JSONObject(matcher.group(1));
                    // A missing key throws inside this inner try, which leaves baseUrl empty so
                    // the fallback below applies.
                    jsonObject = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                    // The first key is preferred, and the second is read only when the first is
                    // absent.
                    if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                        baseUrl = jsonObject.optString(CipherStrings.decrypt("", ""), "");
                    } else if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                        baseUrl = jsonObject.optString(CipherStrings.decrypt("", ""), "");
                    }
                    if (! TextUtils.isEmpty(baseUrl) && baseUrl.contains(CipherStrings.decrypt("", ""))) {
                        // The placeholder in the URL is replaced with the file name cut from the
                        // page URL.
                        baseUrl = baseUrl.replace(CipherStrings.decrypt("", ""),fileName);
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (TextUtils.isEmpty(baseUrl)) {
                    // URLEncoder.encode with a charset name throws for an unknown charset. In that
                    // case the catch rebuilds the URL without the encoded page URL.
                    baseUrl = CipherStrings.decrypt("", "")+AppConfig.getAppKey(context)+fileName+CipherStrings.decrypt("", "")+ URLEncoder.encode(url, CipherStrings.decrypt("", ""))+CipherStrings.decrypt("", "");
                }

            }catch (Exception e) {
                e.printStackTrace();
                baseUrl = CipherStrings.decrypt("", "")+AppConfig.getAppKey(context)+fileName;
            }

            if (! TextUtils.isEmpty(baseUrl)) {
                Request.Builder httpRequestBuilder = new Request.Builder()
                        .url(baseUrl);
                String h5 = UserAgentConfig.getMappedValue(context,url);
                // A per-URL mapped value is used when one exists, otherwise the callback URL.
                String h6 = TextUtils.isEmpty(h5) ? AppConfig.getCallbackUrl(context) : h5;

                // The header name comes from getFeatureFlags, and its value is the one chosen
                // above.
                httpRequestBuilder.addHeader(AppConfig.getFeatureFlags(context),h6);
                Request httpRequest = httpRequestBuilder.build();
                Response httpResponse = ClientFactory.defaultClient().newCall(httpRequest).execute();
                if (httpResponse.isSuccessful()) {
                    String result = httpResponse.body().string();
                    // Replaces the empty list with the parsed results. A parse failure inside the
                    // call yields an empty list.
                    videoInfos = parseJsonResults (context,title,url,result);
                }
                httpResponse.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoInfos;
    }

    public ArrayList<VideoInfo> parseJsonResults(Context context, String title , String cb, String rawJson) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(rawJson);
            // The duration is read as seconds and scaled to milliseconds. A missing or non-numeric
            // key gives 0.
            int size = jsonObject.optInt(CipherStrings.decrypt("", ""))*1000;
            String realTitle = "", vstSource = "";
            boolean title1 = jsonObject.has(CipherStrings.decrypt("", ""));
            if (title1) {
                // optJSONObject returns null when the value is not an object. The keys() call
                // below then throws, and the outer catch returns whatever has been collected,
                // which is nothing at this point.
                JSONObject jsonObject1 = jsonObject.optJSONObject(CipherStrings.decrypt("", ""));
                // keys below 200 are skipped, non-numeric keys are taken as they are
                for (Iterator iterator = jsonObject1.keys(); iterator.hasNext(); ) {
                    String key = (String)iterator.next();
                    try {
                        // The first qualifying key with a non-empty value wins, in the order
                        // keys() returns them. With keys "144", "240", "720", the value under
                        // "240" is used if it is non-empty.
                        if (Integer.parseInt(key) >= 200) {
                            vstSource = jsonObject1.optString(key);
                            if (!TextUtils.isEmpty(vstSource)) break;
                        }
                    } catch (Exception exception) {
                        vstSource = jsonObject1.optString(key);
                        if (!TextUtils.isEmpty(vstSource)) break;
                    }
                }

            }
            realTitle = jsonObject.optString(CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(realTitle)) realTitle = title;
            // A missing link object throws, and the method returns an empty list.
            JSONObject linkJson = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
            if (linkJson.has(CipherStrings.decrypt("", ""))) {
                JSONArray jsonArray = linkJson.getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String label = jsonArray.getJSONObject(i).getString(CipherStrings.decrypt("", ""));
                    // Only the first entry with the matching label is processed, because of the
                    // break below.
                    if (label.equals(CipherStrings.decrypt("", ""))) {
                        String mediaList = jsonArray.getJSONObject(i).getString(CipherStrings.decrypt("", ""));
                        parsePlaylist(mediaList,videoInfos,cb,realTitle,size,vstSource);
                        // The fallback runs only when this class's own parser added nothing.
                        // PlaylistParser also receives videoInfos.
                        if (videoInfos.isEmpty()) {
                            ArrayList<DownloadRequest> downloadRequestList = PlaylistParser.parsePlaylist(context,720,mediaList,videoInfos);
                            if (downloadRequestList != null) {
                                ArrayList<Integer> sizeList = new ArrayList<>();
                                for (DownloadRequest downloadRequest : downloadRequestList) {
                                    if (downloadRequest.getItemCount() > 0) {
                                        VideoInfo videoInfo = DownloadUtils.buildHttpTask(downloadRequest.toJsonString(),cb,realTitle,downloadRequest.getMaxSize(),size,vstSource);
                                        // Results are de-duplicated on getDuration(), and the
                                        // first request producing each value is kept.
                                        if (!sizeList.contains(videoInfo.getDuration())) {
                                            videoInfo.setQuality(downloadRequest.getSource());
                                            videoInfo.setCompleted(downloadRequest.isResumable());
                                            sizeList.add(videoInfo.getDuration());
                                            videoInfos.add(videoInfo);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (! videoInfos.isEmpty()) {
            // Cookies are looked up only for the first result's URL, then applied to every result.
            String cookieStr = CookieManager.getInstance().getCookie(videoInfos.get(0).getUrl());
            if (! TextUtils.isEmpty(cookieStr)) {
                for (int i = 0; i < videoInfos.size(); i++) {
                     videoInfos.get(i).setExtension(cookieStr);
                }
            }
        }
        return videoInfos;
    }
}
