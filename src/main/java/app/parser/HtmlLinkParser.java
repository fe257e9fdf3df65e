/*
 * Extracts download tasks from an HTML page. The display title comes from `resolveValue`, falling
 * back to the caller's title. A poster path is read by regex and prefixed with the host URL. A
 * direct link is added as a 480 task. Only when there is no direct link does it find an embedded
 * page source and pass it to `addLinks`. That method fetches the embedded page and adds up to two
 * direct links (360 and 250) plus playlist variants from PlaylistParser. The host is the referer
 * for every task.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import org.jsoup.Jsoup;
import net.garrobex.ClientFactory;

public class HtmlLinkParser extends SourceParser {
    /**
     * Fetches `src` with a blocking `execute()`, so it must run off Android's main thread. Because
     * it catches Throwable, a failure leaves in `items` whatever was added before it.
     */
    private void addLinks(Context context, String referer, String src, String title, String poster, ArrayList<VideoInfo> items) {
        try {
            Request request = (new Request.Builder()).url(src).build();
            Response response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();

                Matcher matcher;
                String url;

                matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (matcher.find()) {
                    url = matcher.group(1);
                    if (!TextUtils.isEmpty(url)) {
                        // Two characters are cut from each end of the capture; for example, a
                        // 10-character capture keeps characters 2 through 7. A capture shorter
                        // than four characters throws and ends the method.
                        url = url.substring(2, url.length() - 2);
                        items.add(DownloadUtils.buildHttpTask(url, referer, title, 360, 0, poster));
                    }
                }

                matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (matcher.find()) {
                    url = matcher.group(1);
                    if (!TextUtils.isEmpty(url)) {
                        url = url.substring(2, url.length() - 2);
                        items.add(DownloadUtils.buildHttpTask(url, referer, title, 250, 0, poster));
                    }
                }

                matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (matcher.find()) {
                    url = matcher.group(1);
                    if (!TextUtils.isEmpty(url)) {
                        url = url.substring(2, url.length() - 2);

                        // Only playlist requests with at least one item become tasks. The task URL
                        // is the request's JSON string, and its resolution is `getMaxSize()`.
                        ArrayList<DownloadRequest> reqs = PlaylistParser.parsePlaylist(context, 720, url, items);
						if (null != reqs) {
							for (DownloadRequest req : reqs) {
								if (req.getItemCount() > 0) {
                                    VideoInfo item = DownloadUtils.buildHttpTask(req.toJsonString(), referer, title, req.getMaxSize(), 0, poster);
                                    item.setQuality(req.getSource());
                                    items.add(item);
                                }
							}
						}
					}
                }
            }

            // The response is closed only when nothing above it threw.
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public ArrayList<VideoInfo> parseHtml(Context context, String title, String host, String html) {
        ArrayList<VideoInfo> items = new ArrayList();

        try {
            String text = resolveValue(context, Jsoup.parse(html), CipherStrings.decrypt("", ""));
            if (TextUtils.isEmpty(text)) {
                text = title;
            }

            Matcher match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
            String poster = "";

            if (match.find()) {
                poster = match.group(1);
                // The captured poster path is relative, so the host's base URL is prepended to it.
                poster = DownloadUtils.getHostUrl(host) + poster;
            }

            match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
            if (match.find()) {
                String url = match.group(1);
                if (!TextUtils.isEmpty(url)) {
                    // The poster fills the last argument of `buildHttpTask`, the slot the other
                    // parsers use for a source name.
                    VideoInfo item = DownloadUtils.buildHttpTask(url, host, text, 480, 0, poster);
                    items.add(item);
                }
            }

            // no direct link: load the embedded page and read its links
            if (items.isEmpty()) {
                match = Pattern.compile(CipherStrings.decrypt("", "")).matcher(html);
                if (match.find()) {
                    String src = match.group(1);
                    if (!TextUtils.isEmpty(src)) {
                        // `items` is passed in and filled directly, so this method's result is
                        // whatever `addLinks` appended.
                        this.addLinks(context, host, src, text, poster, items);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
