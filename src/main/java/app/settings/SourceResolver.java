/*
 * Extracts video sources from an HTML page. buildSources parses the page, reads three values from
 * fixed selectors, then runs three patterns over the raw HTML. Two patterns give direct links with
 * qualities 360 and 250. The third gives a playlist link that PlaylistParser.parsePlaylist expands
 * into one VideoInfo per DownloadRequest that has items.
 */
package app.settings;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import dom.HtmlDocument;
import dom.HtmlElement;
import parser.HtmlParser;
import selection.ElementList;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SourceResolver {

    /**
     * Same as joinUrl with an empty domain.
     */
    public static String normalizeUrl(String url) {
        return joinUrl("", url);
    }

    /**
     * An empty or null url gives an empty string, and a url with the checked prefix is returned
     * unchanged. Otherwise one of three fixed prefixes is put in front, chosen by whether domain
     * is empty and by its prefix; the domain text itself is never added.
     */
    public static String joinUrl(String domain, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.startsWith(CipherStrings.decrypt("", ""))) {
            return url;
        } else {
            if (TextUtils.isEmpty(domain)) {
                return CipherStrings.decrypt("", "") + url;
            } else {
                if (domain.startsWith(CipherStrings.decrypt("", ""))) {
                    return CipherStrings.decrypt("", "") + url;
                } else {
                    return CipherStrings.decrypt("", "") + url;
                }
            }
        }
    }

    /**
     * Despite its name, it returns a fixed attribute of the first matching element, not its text.
     * It returns an empty string when nothing matches, the attribute is absent, or the selection
     * throws.
     */
    public static String selectFirstText(Context activity, HtmlDocument docRef, String select) {
        String videoPoster = "";
        try {
            ElementList elements = docRef.select(CipherStrings.decrypt("", ""), select);
            if (elements.size() > 0) {
                HtmlElement ele = elements.get(0);
                if (ele.hasAttr(CipherStrings.decrypt("", ""))) {
                    videoPoster = ele.attr(CipherStrings.decrypt("", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoPoster;
    }

    public static String selectSrcAttr(Context activity, HtmlDocument docRef, String select) {
        return selectAttr(activity, docRef, select, CipherStrings.decrypt("", ""));
    }

    public static String selectDataAttr(Context activity, HtmlDocument docRef, String select) {
        return selectAttr(activity, docRef, select, CipherStrings.decrypt("", ""));
    }

    /**
     * Shared body of selectSrcAttr and selectDataAttr; only the first match is examined.
     */
    private static String selectAttr(Context activity, HtmlDocument docRef, String select, String attr) {
        String videoPoster = "";
        try {
            ElementList elements = docRef.select(CipherStrings.decrypt("", ""), select);
            if (elements.size() > 0) {
                HtmlElement ele = elements.get(0);
                if (ele.hasAttr(attr)) {
                    videoPoster = ele.attr(attr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoPoster;
    }

    /**
     * Treats the text as whole seconds and returns milliseconds, for example "3" gives 3000. Empty
     * or non-integer text gives 0. The int multiplication wraps for values above 2147483.
     */
    public static int parseDelayMillis(Context activity, String delayResult) {
        if (TextUtils.isEmpty(delayResult)) {
            return 0;
        } else {
            int delay = 0;
            try {
                delay = Integer.parseInt(delayResult) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return delay;
        }
    }

    /**
     * The same duration and quality text are attached to every entry it returns. A non-empty third
     * selector value replaces videoPoster for all of them.
     */
    public static ArrayList<VideoInfo> buildSources(Context activity, String videoPoster, String videoTitle, String htmlContent) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        int duration = 0;
        String videoQuality = "";
        String separationStyle = "";
        try {
            HtmlDocument doc = HtmlParser.parse(htmlContent);
            String durationDelaySelect = CipherStrings.decrypt("", "");
            String durationDelayResult = selectFirstText(activity, doc, durationDelaySelect);
            duration = parseDelayMillis(activity, durationDelayResult);
            String videoQualitySelect = CipherStrings.decrypt("", "");
            videoQuality = selectFirstText(activity, doc, videoQualitySelect);
            String splitTypeSelect = CipherStrings.decrypt("", "");
            separationStyle = selectFirstText(activity, doc, splitTypeSelect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(separationStyle)) {
            videoPoster = separationStyle;
        }
        String aVideoPattern = CipherStrings.decrypt("", "");
        Pattern regexRef = Pattern.compile(aVideoPattern);
        Matcher matchRef = regexRef.matcher(htmlContent);
        if (matchRef.find()) {
            String matchTemp = matchRef.group(1);
            if (!TextUtils.isEmpty(matchTemp)) {
                // Removes two characters from each end of the captured group, so a 10-character
                // group gives 6 characters. The group must be at least four characters long.
                matchTemp = matchTemp.substring(2, matchTemp.length() - 2);
                int quality = 360;
                VideoInfo video = DownloadUtils.buildHttpTask(matchTemp, videoTitle, videoPoster, quality, duration, videoQuality);
                videos.add(video);
            }
        }

        String bVideoPattern = CipherStrings.decrypt("", "");
        Pattern bRegexRef = Pattern.compile(bVideoPattern);
        Matcher bMatchRef = bRegexRef.matcher(htmlContent);
        if (bMatchRef.find()) {
            String bMatchTemp = bMatchRef.group(1);
            if (!TextUtils.isEmpty(bMatchTemp)) {
                bMatchTemp = bMatchTemp.substring(2, bMatchTemp.length() - 2);
                int quality = 250;
                VideoInfo video = DownloadUtils.buildHttpTask(bMatchTemp, videoTitle, videoPoster, quality, duration, videoQuality);
                videos.add(video);
            }
        }

        String mVideoPattern = CipherStrings.decrypt("", "");
        Pattern mRegexRef = Pattern.compile(mVideoPattern);
        Matcher mMatchRef = mRegexRef.matcher(htmlContent);
        if (mMatchRef.find()) {
            String mMatchTemp = mMatchRef.group(1);
            if (!TextUtils.isEmpty(mMatchTemp)) {
                mMatchTemp = mMatchTemp.substring(2, mMatchTemp.length() - 2);
                int quality = 720;
                // Passing the list of videos so far lets the parser skip variants whose value
                // matches a duration already in the list.
                ArrayList<DownloadRequest> playlist = PlaylistParser.parsePlaylist(activity, quality, mMatchTemp, videos);
                if (playlist != null) {
                    for (DownloadRequest downloadRequest : playlist) {
                        if (downloadRequest.getItemCount() > 0) {
                            // Each playlist request is stored as its JSON string, with its max
                            // size as quality and its source URL set through setQuality.
                            String jsonStr = downloadRequest.toJsonString();
                            VideoInfo video = DownloadUtils.buildHttpTask(jsonStr, videoTitle, videoPoster, downloadRequest.getMaxSize(), duration, videoQuality);
                            video.setQuality(downloadRequest.getSource());
                            videos.add(video);
                        }
                    }
                }
            }
        }
        return videos;
    }
}
