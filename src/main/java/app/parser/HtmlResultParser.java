/*
 * Turns a page into download tasks in two steps: parse reads the page HTML, picks the first
 * selected element whose attribute holds a decoded marker, and passes that normalized link to
 * loadResults. loadResults fetches the link and scans the reply with regular expressions for a
 * base URL and for URL-and-title pairs, each becoming a VideoInfo. Both steps share the source and
 * sourceRef fields, so parse must set them before loadResults runs.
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
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

@SuppressWarnings("all")
public class HtmlResultParser extends SourceParser {
    /**
     * Set at the start of parse; sent as a request header and handed to every built task.
     */
    private String source;
    /**
     * The page title from parse, or the refer argument when that title is empty.
     */
    private String sourceRef;

    /**
     * Returns only the tasks built before any failure; a failed request or non-success reply
     * yields an empty list.
     */
    private ArrayList<VideoInfo> loadResults(Context context, String refer) {
        final ArrayList<VideoInfo> results = new ArrayList<>();
        try {
            HttpRequest req = new HttpRequest.HttpRequestBuilder().url(refer).header(
                            CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context))
                    .header(CipherStrings.decrypt("", ""), source).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(req).execute();
            if (response.isSuccessful()) {
                String res = response.body().string();
                // Stays empty when the first pattern finds nothing, and each task is then built
                // with an empty base URL.
                String baseUrl = "";
                Matcher beginMatcher = Pattern.compile(
                        CipherStrings.decrypt("", "")).matcher(res);
                if (beginMatcher.find()) {
                    baseUrl = SourceResolver.normalizeUrl(beginMatcher.group(1));
                }

                Matcher matcher = Pattern
                        .compile(
                                CipherStrings.decrypt("", ""))
                        .matcher(res);
                while (matcher.find()) {
                    String targetUrl = matcher.group(1);
                    String title = matcher.group(2);
                    // Titles with neither marker keep 240; the first marker forces 2160; otherwise
                    // the text before the first occurrence of the second marker is handed to
                    // VideoInfo.parseResolution.
                    int resolution = 240;
                    if (title.contains(CipherStrings.decrypt("", ""))) {
                        resolution = 2160;
                    } else if (title.contains(CipherStrings.decrypt("", ""))) {
                        resolution = VideoInfo.parseResolution(title.substring(0, title.indexOf(CipherStrings.decrypt("", ""))));
                    }
                    VideoInfo task = DownloadUtils.buildHttpTask(SourceResolver.normalizeUrl(targetUrl), source, sourceRef, resolution, 0, baseUrl);
                    // Every task from one page carries the fetched link as its display title.
                    task.setDisplayTitle(refer);
                    results.add(task);
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public ArrayList<VideoInfo> parse(Context context, String refer, String source, String
            urlEntry) {
        final ArrayList<VideoInfo> results = new ArrayList<>();
        this.source = source;
        HtmlNode root;
        try {
            HtmlDocument doc = HtmlParser.parse(urlEntry);
            String title = doc.title();
            // A missing or empty title falls back to refer, so sourceRef is never taken from an
            // empty title.
            if (!TextUtils.isEmpty(title)) {
                sourceRef = title;
            } else {
                sourceRef = refer;
            }
            Iterator<HtmlElement> iterator = doc.select(CipherStrings.decrypt("", "")).iterator();
            while (iterator.hasNext()) {
                root = iterator.next();
                if (null == root) continue;
                if (!root.hasAttr(CipherStrings.decrypt("", ""))) continue;
                String link = root.attr(CipherStrings.decrypt("", ""));
                if (TextUtils.isEmpty(link)) continue;
                // Only the first qualifying link is followed; later elements are never examined.
                if (link.contains(CipherStrings.decrypt("", ""))) {
                    link = SourceResolver.normalizeUrl(link);
                    return loadResults(context, link);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike loadResults, failures here are also reported through ErrorLogger.
            ErrorLogger.getInstance().logException(context, ex);
        }
        // Reached with an empty list when no element qualifies or parsing throws.
        return results;
    }
}
