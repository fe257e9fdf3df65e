/*
 * Returns at most one source: the first URL matched by a pattern in the raw page text, built as a
 * task of fixed quality 480. It is named after the HTML title, or the given title when that is
 * empty, with a referer from page settings and a delay in seconds read from the page.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;
import htmldom.HtmlDocument;
import htmlparser.HtmlParser;

public class SingleLinkParser extends SourceParser {

    public ArrayList<VideoInfo> findSources(Context context, String title, String pageUrl, String data) {
        ArrayList<VideoInfo> sources = new ArrayList<>();
        try {
            HtmlDocument html = HtmlParser.parse(data);
            String text = html.title();
            if (!TextUtils.isEmpty(text)) {
                title = text;
            }

            String referer = resolveValue(context, html, CipherStrings.decrypt("",""));

            Pattern pattern_time = Pattern.compile(CipherStrings.decrypt("",""));
            Matcher matcher = pattern_time.matcher(data);
            int delayMs = 0;
            if (matcher.find()) {
                text = matcher.group(1);
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // A captured 3 gives 3000; a non-numeric capture leaves the delay at 0.
                        delayMs = Integer.parseInt(text) * 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Pattern pattern = Pattern.compile(CipherStrings.decrypt("",""));
            matcher = pattern.matcher(data);
            // The unconditional break means only the first match is examined, so an empty first
            // capture yields no source rather than trying the next match.
            while (matcher.find()) {
                String url = matcher.group(1);
                if(!TextUtils.isEmpty(url)){
                    VideoInfo item = DownloadUtils.buildHttpTask(url, pageUrl, title, 480, delayMs, referer);
                    sources.add(item);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse or build failures are logged through ErrorLogger, and an empty list is
            // returned.
            ErrorLogger.getInstance().logException(context, e);
        }
        return sources;
    }
}
