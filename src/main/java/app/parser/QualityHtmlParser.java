/*
 * Builds download entries from an HTML page. Subtitle, title and duration are read first through
 * resolveValue, with the title falling back to the caller's default. The code then scans selected
 * elements whose type attribute equals a fixed value and whose URL contains a marker, taking each
 * one's quality from the URL. If the scan finds nothing, it tries up to three sources for a single
 * URL, two resolveValue lookups and then SourceResolver.selectSrcAttr, stopping at the first
 * non-empty one and using resolution 480.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.VideoInfo;
import app.html.HtmlDocument;
import app.html.HtmlElement;
import app.html.HtmlNode;
import app.html.HtmlParser;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;
import app.settings.SourceResolver;

public class QualityHtmlParser extends SourceParser {

    /**
     * Passes the first captured group to parseResolution; returns 360 when nothing matches or an
     * error is thrown.
     */
    private int parseQuality2(String input) {
        try {
            Pattern regex = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL);
            Matcher matcher = regex.matcher(input);
            if (matcher.find()) {
                return VideoInfo.parseResolution(matcher.group(1));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 360;
    }

    public ArrayList<VideoInfo> parseHtmlItems(Context mContext, String titleDefault, String referer, String responseBody) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        try {
            HtmlDocument htmlParser = HtmlParser.parse(responseBody);
            String subtitle = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
            String titleFirst = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
            String title = titleDefault;
            if (!TextUtils.isEmpty(titleFirst)) {
                title = titleFirst;
            }
            String durationString = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
            int duration = 0;
            if (!TextUtils.isEmpty(durationString)) {
                try {
                    // Seconds to milliseconds; an unparsable value leaves 0.
                    duration = Integer.parseInt(durationString) * 1000;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            Iterator<HtmlElement> iterator = htmlParser.select(CipherStrings.decrypt("", "")).iterator();
            while (iterator.hasNext()) {
                HtmlNode ele = iterator.next();
                if (ele.hasAttr(CipherStrings.decrypt("", ""))) {
                    String src = ele.attr(CipherStrings.decrypt("", ""));
                    if (!TextUtils.isEmpty(src) && src.equals(CipherStrings.decrypt("", ""))) {
                        String srcUrl = ele.attr(CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(srcUrl) && srcUrl.contains(CipherStrings.decrypt("", ""))) {
                            int quality = parseQuality2(srcUrl);
                            VideoInfo videoInfo = DownloadUtils.buildHttpTask(srcUrl, referer, title, quality, duration, subtitle);
                            infos.add(videoInfo);
                        }
                    }
                }
            }

            // The fallback runs only when the element scan added nothing.
            if (infos.isEmpty()) {
                String url = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
                if (TextUtils.isEmpty(url)) {
                    url = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
                }

                if (TextUtils.isEmpty(url)) {
                    url = SourceResolver.selectSrcAttr(mContext, htmlParser,CipherStrings.decrypt("", ""));
                }
                if (!TextUtils.isEmpty(url)) {
                    VideoInfo videoInfo = DownloadUtils.buildHttpTask(url, referer, title, 480, duration, subtitle);
                    infos.add(videoInfo);
                }

            }
        } catch (Exception e) {
            // Errors are logged, and whatever was added before them is returned.
            e.printStackTrace();
            ErrorLogger.getInstance().logException(mContext, e);
        }
        return infos;
    }

}
