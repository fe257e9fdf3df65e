/*
 * Builds download tasks from an episode page. First it works out a title, a source name and a
 * duration from the page, then turns matching elements into tasks. The title falls back from a
 * regex capture, to the document title, to the caller's title. The source name falls back from
 * `resolveValue` to a regex capture. When no element yields a task, the method reads a JSON block
 * from the page and tries five fixed keys through `addJsonItem`. Errors are printed and reported
 * to ErrorLogger, and the tasks collected so far are returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class EpisodeListParser extends SourceParser {
    /**
     * Adds a task only when `key` is present with a non-empty value. The resolution comes from a
     * sibling field whose name is `key` plus a fixed suffix. Duplicate URLs under different keys
     * are each added.
     */
    private void addJsonItem(JSONObject obj, String key, ArrayList<VideoInfo> list, String referer, String title, int duration, String source) {
        if (obj.has(key)) {
            String v = obj.optString(key);
            if (!TextUtils.isEmpty(v)) {
                list.add(DownloadUtils.buildHttpTask(v, referer, title, VideoInfo.parseResolution(obj.optString(key + CipherStrings.decrypt("", ""))), duration, source));
            }
        }
    }

    public ArrayList<VideoInfo> parseEpisodes(Context context, String title, String referer, String html) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        try {
            Document document = Jsoup.parse(html);
            Matcher m = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
            // Only the first match's group 1 is used.
            String pageTitle = m.find() ? m.group(1) : "";
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = document.title();
            }
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = title;
            }
            String sourceName = resolveValue(context, document, CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(sourceName)) {
                Matcher m2 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (m2.find()) {
                    sourceName = m2.group(1);
                }
            }
            Matcher m3 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
            // The duration stays 0 when the pattern does not match or when parsing its parts
            // fails.
            int duration = 0;
            if (m3.find()) {
                try {
                    // minutes and seconds converted to milliseconds
                    String[] parts = m3.group(1).replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "").split(CipherStrings.decrypt("", ""));
                    // For example, parts "3" and "25" give (3*60+25)*1000 = 205000. Fewer than two
                    // parts, or a non-numeric part, throws inside this try, so the duration stays
                    // 0.
                    duration = ((Integer.parseInt(parts[0]) * 60) + Integer.parseInt(parts[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Iterator<Element> it = document.select(CipherStrings.decrypt("", "")).iterator();
            while (it.hasNext()) {
                Node element = it.next();
                if (element != null) {
                    String videoUrl = element.attr(CipherStrings.decrypt("", ""));
                    String quality = element.attr(CipherStrings.decrypt("", ""));
                    // An element without a quality attribute is treated as 480.
                    int resolution = TextUtils.isEmpty(quality) ? 480 : VideoInfo.parseResolution(quality);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        list.add(DownloadUtils.buildHttpTask(videoUrl, referer, pageTitle, resolution, duration, sourceName));
                    }
                }
            }
            // The JSON fallback runs only when no element produced a task, so the two sources
            // never mix in one result.
            if (list.isEmpty()) {
                Matcher m5 = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL).matcher(html);
                if (m5.find()) {
                    // The captured text is joined with a fixed suffix before it is parsed. A parse
                    // failure goes to the outer catch and is logged.
                    JSONObject obj = new JSONObject(m5.group(1) + CipherStrings.decrypt("", ""));
                    // The order of these calls sets the order of the tasks in the list.
                    addJsonItem(obj, CipherStrings.decrypt("", ""), list, referer, pageTitle, duration, sourceName);
                    addJsonItem(obj, CipherStrings.decrypt("", ""), list, referer, pageTitle, duration, sourceName);
                    addJsonItem(obj, CipherStrings.decrypt("", ""), list, referer, pageTitle, duration, sourceName);
                    addJsonItem(obj, CipherStrings.decrypt("", ""), list, referer, pageTitle, duration, sourceName);
                    addJsonItem(obj, CipherStrings.decrypt("", ""), list, referer, pageTitle, duration, sourceName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other parsers, this one also reports the exception through ErrorLogger.
            ErrorLogger.getInstance().logException(context, e);
        }
        return list;
    }
}
