/*
 * Turns an HTML page into download entries by finding a link element, requesting its address
 * without following redirects, and passing a value cut from the redirect's header to
 * PlaylistParser. search parses pageContent, resolves a title through the inherited resolveValue,
 * and hands the first qualifying link to parseSearchPage. parseSearchPage appends one VideoInfo
 * per non-empty DownloadRequest to the caller's list. Exceptions are printed, and the list is
 * returned as it stands.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import dom.HtmlDocument;
import dom.HtmlElement;
import dom.HtmlNode;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import html.HtmlParser;
import app.ids.CipherStrings;
import interceptor.HeaderInterceptor;
import net.HttpClient;
import net.HttpRequest;
import net.HttpResponse;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;

public class HtmlSearchProvider extends SourceParser {
    /**
     * Appends to and returns the same results list it is given. A non-redirect response, a missing
     * or non-matching header, or any exception leaves the list unchanged. Each call builds a fresh
     * client.
     */
    private ArrayList<VideoInfo> parseSearchPage(Context context, String source, String method, String referer, String html, ArrayList<VideoInfo> results) {
        try {
            HttpRequest uploadRequest = new HttpRequest.HttpRequestBuilder()
                    .url(method).build();
            HttpClient.HttpClientBuilder uploadBuilder = new HttpClient.HttpClientBuilder();
            uploadBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            uploadBuilder.readTimeout(30L, TimeUnit.SECONDS);
            uploadBuilder.writeTimeout(30L, TimeUnit.SECONDS);
            uploadBuilder.addInterceptor(new HeaderInterceptor());
            uploadBuilder.retryOnConnectionFailure(true);
            // Redirects stay off so that execute() returns the 3xx response itself, whose header
            // holds the playlist address; following the redirect would replace that response.
            uploadBuilder.followRedirects(false);
            HttpClient uploadClient = uploadBuilder.build();

            HttpResponse response = uploadClient.newCall(uploadRequest).execute();
            if (response.isRedirect()) {
                String playlistUrl = response.header(CipherStrings.decrypt("", ""));
                if (playlistUrl != null && playlistUrl.contains(CipherStrings.decrypt("", "")) && playlistUrl.contains(CipherStrings.decrypt("", ""))) {
                    ArrayList<DownloadRequest> playlist;
                    int index = playlistUrl.indexOf(CipherStrings.decrypt("", ""));
                    // Keeps the text after the first character of the marker: with the marker at
                    // index 10, the substring starts at 11. If indexOf returned -1, substring(0)
                    // would keep the whole header.
                    playlistUrl = playlistUrl.substring(index + 1);

                    playlist = PlaylistParser.parsePlaylist(context, 720, playlistUrl, results);
                    if (playlist != null) {
                        Iterator<DownloadRequest> iter = playlist.iterator();
                        while (iter.hasNext()) {
                            DownloadRequest req = iter.next();
                            // Requests with no items are skipped. Each other request becomes an
                            // HTTP task whose address is the request's JSON form, with the
                            // request's source as its quality.
                            if (req.getItemCount() > 0) {
                                VideoInfo token = DownloadUtils.buildHttpTask(req.toJsonString(),
                                        source, referer, req.getMaxSize(), 0, html);
                                token.setQuality(req.getSource());
                                results.add(token);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Only pageContent is parsed. The html argument is forwarded in parseSearchPage's referer
     * slot, and the resolved title in its html slot.
     */
    public ArrayList<VideoInfo> search(Context context, String html, String source, String pageContent) {
        ArrayList<VideoInfo> result = new ArrayList<>();

        try {
            HtmlDocument doc = HtmlParser.parse(pageContent);
            String title = resolveValue(context, doc, CipherStrings.decrypt("", ""));

            Iterator<HtmlElement> elements = doc.select(CipherStrings.decrypt("", "")).iterator();
            while (elements.hasNext()) {
                HtmlNode play = elements.next();
                if (play != null && play.hasAttr(CipherStrings.decrypt("", ""))) {
                    String playPage = play.attr(CipherStrings.decrypt("", ""));
                    // Only the first element whose attribute contains the marker is tried. The
                    // method returns right after it, even if parseSearchPage added nothing.
                    if (playPage.contains(CipherStrings.decrypt("", ""))) {
                        parseSearchPage(context, source, playPage, html, title, result);
                        return result;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
