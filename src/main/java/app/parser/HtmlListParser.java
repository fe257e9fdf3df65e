/*
 * Extracts video sources from a page in two passes, with name, referer and delay taken from page
 * settings through resolveValue. The first pass takes a text block found by pattern, strips
 * characters, splits it into items and reads each as a label, a colon and a quoted URL. If that
 * yields nothing, the second pass takes links from elements selected in the parsed document. In
 * that pass a title found in the page can replace the name, and a minutes-and-seconds duration can
 * replace the delay.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import htmldom.HtmlDocument;
import htmldom.HtmlElement;
import htmlparser.HtmlParser;

public class HtmlListParser extends SourceParser {
    public ArrayList<VideoInfo> findSources(Context context, String fname, String pageUrl, String data) {
        ArrayList<VideoInfo> sources = new ArrayList<>();
        HtmlDocument doc = HtmlParser.parse(data);
        String value = resolveValue(context,doc, CipherStrings.decrypt("",""));
        if (!TextUtils.isEmpty(value)) {
            fname = value;
        }

        String referer = resolveValue(context, doc, CipherStrings.decrypt("",""));
        int delayMs = 0;
        try {
            // The setting is in seconds, so 5 gives 5000; a missing or non-numeric value throws,
            // and the delay stays 0.
            delayMs = Integer.parseInt(resolveValue(context, doc, CipherStrings.decrypt("",""))) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parse videos
        Pattern p = Pattern.compile(CipherStrings.decrypt("",""), Pattern.DOTALL);
        Matcher matcher = p.matcher(data);
        if (matcher.find()) {
            String result = matcher.group(1);
            // Characters matching the pattern are removed before splitting, so they never reach
            // the label or URL parsing below.
            result = result.replaceAll(CipherStrings.decrypt("",""), "");

            String[] items = result.split(CipherStrings.decrypt("",""));
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                // Items without a colon carry no label and are skipped.
                int index = item.indexOf(':');
                if (index < 0) {
                    continue;
                }
                int quality = VideoInfo.parseResolution(item.substring(0, index));
                // Assumes one character between the colon and the URL and one trailing character.
                // For the item 720:'x' the colon is at 3, so substring(5, 6) yields x.
                String sourceUrl = item.substring(index + 2, item.length() - 1);
                if (!TextUtils.isEmpty(sourceUrl)) {
                    // Only URLs with the given prefix become tasks; others are dropped silently.
                    if(sourceUrl.startsWith(CipherStrings.decrypt("",""))) {
                        VideoInfo source = DownloadUtils.buildHttpTask(sourceUrl, pageUrl, fname,
                                quality, delayMs, referer);
                        sources.add(source);
                    }
                }
            }
        }

        if (sources.isEmpty()) {
            // The title starts as the resolved name setting, a pattern match in the page replaces
            // it, and the document title is used only if it is still empty.
            String title = value;
            p = Pattern.compile(CipherStrings.decrypt("",""));
            matcher = p.matcher(data);
            if (matcher.find()) {
                title = matcher.group(1);
            }
            if (TextUtils.isEmpty(title)) {
                title = doc.title();
            }
            if (!TextUtils.isEmpty(title)) {
                fname = title;
            }

            p = Pattern.compile(CipherStrings.decrypt("",""));
            matcher = p.matcher(data);
            if (matcher.find()) {
                String time = matcher.group(1);
                time = time.replace(CipherStrings.decrypt("",""), "");

                try {
                    // minutes and seconds to milliseconds
                    String[] items = time.split(CipherStrings.decrypt("",""));
                    // For the fields 2 and 30 this gives (2 * 60 + 30) * 1000 = 150000. A missing
                    // second field throws, and the delay keeps the value from the setting.
                    delayMs = (Integer.parseInt(items[0]) * 60 + Integer.parseInt(items[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Iterator<HtmlElement> urls = doc.select(CipherStrings.decrypt("","")).iterator();
            while (urls.hasNext()) {
                HtmlElement element = urls.next();
                if (element != null) {
                    String linkUrl = element.attr(CipherStrings.decrypt("",""));
                    String label = element.attr(CipherStrings.decrypt("",""));
                    // Links default to 720, and only a label equal to one specific value lowers
                    // this to 360.
                    int quality = 720;
                    if (!TextUtils.isEmpty(label) && label.equals(CipherStrings.decrypt("",""))) {
                        quality = 360;
                    }

                    if (!TextUtils.isEmpty(linkUrl)) {
                        VideoInfo item = DownloadUtils.buildHttpTask(linkUrl, pageUrl, fname, quality, delayMs, referer);
                        sources.add(item);
                    }
                }
            }
        }
        return sources;
    }
}
