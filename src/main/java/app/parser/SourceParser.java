/*
 * Base class for the page parsers. `parse`, `parseResponse` and `search` return new empty lists
 * here, and subclasses add their own entry points. Helpers turn page content into VideoInfo tasks.
 * `collectItems` builds tasks from selected elements, and `parseQuality` maps quality labels to
 * resolutions. `parseTimestamp` converts a matched time to milliseconds, and `fetchPageItems`
 * downloads a page and extracts links and playlists. `resolveValue`, `cleanText` and `getLimit`
 * hand their work to SourceResolver.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.SourceResolver;
import org.jsoup.Jsoup;
import net.garrobex.ClientFactory;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class SourceParser  {
    public String sourceName;

    // Maps a quality label to a resolution; other values are parsed as a number.
    private int parseQuality(String quality) {
        // Null or empty input returns 480 without reaching either switch.
        int result = 480;
        if (!TextUtils.isEmpty(quality)) {
            String normalized = quality.toUpperCase().trim();
            // A case applies only when both the hash and the `equals` check match. A mismatch
            // falls through the later checks to the default, which sets "-1".
            switch(normalized.hashCode()) {
                case 2300:
                    if (normalized.equals(CipherStrings.decrypt("", ""))) {
                        quality = "0";
                        break;
                    }
                case 2313:
                    if (normalized.equals(CipherStrings.decrypt("", ""))) {
                        quality = "1";
                        break;
                    }
                case 2437:
                    if (normalized.equals(CipherStrings.decrypt("", ""))) {
                        quality = "2";
                        break;
                    }
                case 2641:
                    if (normalized.equals(CipherStrings.decrypt("", ""))) {
                        quality = "3";
                        break;
                    }
                case 75572:
                    if (normalized.equals(CipherStrings.decrypt("", ""))) {
                        quality = "4";
                        break;
                    }
                default:
                    quality = "-1";
                    break;
            }
            // The codes map 0 to 720, 1 to 540, 2 to 480, 3 to 360 and 4 to 240. Any other label
            // is parsed as a number by `VideoInfo.parseResolution`.
            switch(quality) {
                case "0":
                    result = 720;
                    break;
                case "1":
                    result = 540;
                    break;
                case "2":
                    result = 480;
                    break;
                case "3":
                    result = 360;
                    break;
                case "4":
                    result = 240;
                    break;
                default:
                    result = VideoInfo.parseResolution(normalized);
                    break;
            }
        }

        return result;
    }

    public ArrayList<VideoInfo> parse(Context context, String title, String referer, String html) {
        return new ArrayList<>();
    }

    public ArrayList<VideoInfo> parseResponse(Context context, String title, String referer, String html) {
        return new ArrayList<>();
    }

    public ArrayList<VideoInfo> search(Context context, String title, String referer, String html) {
        return new ArrayList<>();
    }

    /**
     * `collectItems` uses this for one URL prefix.
     */
    public String cleanText(String text) {
        return SourceResolver.normalizeUrl(text);
    }

    /**
     * Both `resolveValue` overloads end here; the jsoup overload wraps its Document first.
     */
    public String resolveValue(Context context, dom.HtmlDocument doc, String query) {
        return SourceResolver.selectFirstText(context, doc, query);
    }

    /** A page parsed with jsoup, read through the HTML family's document name. */
    public String resolveValue(Context context, Document doc, String query) {
        return resolveValue(context, new dom.HtmlDocument(doc), query);
    }

    public ArrayList<VideoInfo> collectItems(String refUrl, String html, String title, int duration, String sourceName) {
        ArrayList<VideoInfo> items = new ArrayList();

        try {
            Element doc = Jsoup.parse(html);
            if (TextUtils.isEmpty(sourceName)) {
                try {
                    // If no tag of that name exists, `get(0)` throws, which is caught here, and
                    // `sourceName` stays empty.
                    sourceName = doc.getElementsByTag(CipherStrings.decrypt("", "")).get(0).attr(CipherStrings.decrypt("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each element without a quality attribute multiplies `limit` by `num` and then raises
            // `num`. Starting at 480, three such elements get 480, 960 and 2880. After an
            // attribute sets `limit`, the next plain element multiplies that new value.
            int num = 1;
            int limit = 480;
            Iterator<Element> iterator = doc.select(CipherStrings.decrypt("", "")).iterator();

            while(iterator.hasNext()) {
                Node element = iterator.next();
                if (element != null) {
                    String url = element.attr(CipherStrings.decrypt("", ""));
                    if (element.hasAttr(CipherStrings.decrypt("", ""))) {
                        limit = this.parseQuality(element.attr(CipherStrings.decrypt("", "")));
                    } else if (element.hasAttr(CipherStrings.decrypt("", ""))) {
                        limit = this.parseQuality(element.attr(CipherStrings.decrypt("", "")));
                    } else if (element.hasAttr(CipherStrings.decrypt("", ""))) {
                        limit = this.parseQuality(element.attr(CipherStrings.decrypt("", "")));
                    } else if (element.hasAttr(CipherStrings.decrypt("", ""))) {
                        limit = this.parseQuality(element.attr(CipherStrings.decrypt("", "")));
                    } else {
                        limit *= num;
                        ++num;
                    }

                    // URLs containing the excluded substring are skipped. A URL with the first
                    // prefix is kept as is. Otherwise, one prefix is passed through `cleanText`,
                    // and another gets the referer's host prepended. Any other URL is added
                    // unchanged.
                    if (!TextUtils.isEmpty(url) && !url.contains(CipherStrings.decrypt("", ""))) {
                        if (!url.startsWith(CipherStrings.decrypt("", ""))) {
                            if (url.startsWith(CipherStrings.decrypt("", ""))) {
                                url = this.cleanText(url);
                            } else if (url.startsWith(CipherStrings.decrypt("", ""))) {
                                url = DownloadUtils.getHostUrl(refUrl) + url;
                            }
                        }

                        // The parameter `sourceName` shadows the field, so the value read from the
                        // page is used only within this call.
                        items.add(DownloadUtils.buildHttpTask(url, refUrl, title, limit, duration, sourceName));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Returns whatever `SourceResolver.parseDelayMillis` yields for `value`.
     */
    public int getLimit(Context context, String value) {
        return SourceResolver.parseDelayMillis(context, value);
    }

    public int parseTimestamp(String value) {
        Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(value);
		// `matches()` requires the whole string to fit the pattern; partial matches return 0.
		if (!matcher.matches()) {
            return 0;
        }

        // Missing groups are replaced with fixed default strings before parsing.
        String hoursStr = matcher.group(1) != null ? matcher.group(1) : CipherStrings.decrypt("", "");
        String minutesStr = matcher.group(2) != null ? matcher.group(2) : CipherStrings.decrypt("", "");
        String secondsStr = matcher.group(3) != null ? matcher.group(3) : CipherStrings.decrypt("", "");

        int hours = Integer.parseInt(hoursStr != null ? hoursStr : CipherStrings.decrypt("", ""));
        int minutes = Integer.parseInt(minutesStr != null ? minutesStr : CipherStrings.decrypt("", ""));
        double seconds = Double.parseDouble(secondsStr != null ? secondsStr : CipherStrings.decrypt("", ""));

        // Fractional seconds are truncated; for example, groups "1", "02" and "03.5" give
        // (3600+120+3)*1000 = 3723000. With `int` arithmetic, hours above 596 overflow.
        int totalMilliseconds = (hours * 60 * 60 + minutes * 60 + (int)seconds) * 1000;
        return totalMilliseconds;
    }

    /**
     * Same extraction as `HtmlLinkParser.addLinks`, with two differences: every task gets the
     * fetched page URL as its display title, and the poster has its two outer characters cut
     * instead of a host prefix. The blocking `execute()` must run off the main thread.
     */
    protected ArrayList<VideoInfo> fetchPageItems(Context context, String title, String refUrl, String url) {
        ArrayList<VideoInfo> items = new ArrayList();

        try {
            Request request = (new Request.Builder()).url(url).build();
            Response response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                Matcher match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                String poster = (match.find()) ? match.group(1) : "";
                String text;

                if (!TextUtils.isEmpty(poster)) {
                    // The same two-character trim as the links below. A poster capture shorter
                    // than four characters throws and returns an empty list.
                    poster = poster.substring(2, poster.length() - 2);
                }

                match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (match.find()) {
                    text = match.group(1);
					if (!TextUtils.isEmpty(text)) {
                        VideoInfo item = DownloadUtils.buildHttpTask(text.substring(2, text.length() - 2), refUrl, title, 360, 0, poster);
                        item.setDisplayTitle(url);
                        items.add(item);
                    }
                }

                match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (match.find()) {
                    text = match.group(1);
					if (!TextUtils.isEmpty(text)) {
                        VideoInfo item = DownloadUtils.buildHttpTask(text.substring(2, text.length() - 2), refUrl, title, 250, 0, poster);
                        item.setDisplayTitle(url);
                        items.add(item);
                    }
                }

                match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (match.find()) {
                    text = match.group(1);
					if (!TextUtils.isEmpty(text)) {
                       	text = text.substring(2, text.length() - 2);
						
                        // `items` may already hold the direct-link tasks added above. Only
                        // requests with at least one item are turned into tasks.
                        ArrayList<DownloadRequest> reqs = PlaylistParser.parsePlaylist(context, 720, text, items);
						if (null != reqs) {
							for (DownloadRequest req : reqs) {
								if (req.getItemCount() > 0) {
                                    VideoInfo item = DownloadUtils.buildHttpTask(req.toJsonString(), refUrl, title, req.getMaxSize(), 0, poster);
                                    item.setDisplayTitle(url);
                                    item.setQuality(req.getSource());
                                    items.add(item);
                                }
						    }
                        }
                    }
                }
            }

            // The response is closed only when nothing above it threw. A Throwable is caught, so
            // the tasks added so far are returned.
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return items;
    }    
}
