/*
 * Finds sources by locating an element whose URL attribute is reachable, fetching that URL and
 * scraping links from the reply. If that gives nothing it falls back to the inherited collectItems
 * on the original page. getSources sets the fields pageUrl, sourceName2, referer and delayMs
 * before scrapeSources and collectAsync read them, some of them on worker threads. When the
 * fetched page has no links, a JSON object is parsed from it, and five keys are resolved at once
 * through hand-followed redirects. A CountDownLatch then joins the five tasks.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.network.NetworkUtils;
import app.settings.DownloadUtils;
import app.settings.TaskExecutor;
import app.settings.TlsSocketFactory;
import htmldom.HtmlDocument;
import htmldom.HtmlElement;
import htmlparser.HtmlParser;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

/**
 * These fields are written by getSources and read by the worker tasks, so they must be set before
 * scrapeSources starts.
 */
public class PageScraper extends SourceParser {
    private String pageUrl;
    private String sourceName2;
    private String referer = "";
    private int delayMs = 0;

    /**
     * Runs on the shared TaskExecutor. It follows redirects for the URL under key and keeps the
     * result only if it has a given prefix. The quality comes from the field named key plus a
     * suffix.
     */
    private void collectAsync(final JSONObject jo, final String key, final ArrayList<VideoInfo> sources, final CountDownLatch latch) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jo.has(key)) {
                        String sourceUrl = resolveRedirect(jo.optString(key));
                        if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.startsWith(CipherStrings.decrypt("", ""))) {
                            int quality = VideoInfo.parseResolution(jo.optString(key + CipherStrings.decrypt("", "")));
                            VideoInfo item = DownloadUtils.buildHttpTask(sourceUrl, pageUrl, sourceName2, quality, delayMs, referer);
                            // Up to five tasks add to the same ArrayList, so each add locks on the
                            // list itself; the latch await gives the caller a consistent view
                            // afterwards.
                            synchronized (sources) {
                                sources.add(item);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Counting down in finally means a missing key or an exception still releases
                    // the latch; otherwise the await in scrapeSources would never return.
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Returns an empty string for empty input, and otherwise the URL reached after at most five
     * requests with automatic redirects turned off. A hop that throws is logged and uses up one
     * attempt, and the same URL is tried again on the next pass.
     */
    private String resolveRedirect(String intentUrl) {
        String finalUrl = intentUrl;
        if (TextUtils.isEmpty(intentUrl)) {
            return "";
        }

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // follow at most five redirects by hand
            for (int i = 0; i < 5; i++) {
                try {
                    // Spaces are replaced before the URL is built, because a raw space would make
                    // the request invalid.
                    URL mURL = new URL(finalUrl.replace(" ",CipherStrings.decrypt("","")));
                    // Only HTTPS URLs work here; any other scheme fails the cast and counts as a
                    // failed attempt.
                    HttpsURLConnection urlConnection = (HttpsURLConnection) mURL.openConnection();
                    urlConnection.setRequestMethod(CipherStrings.decrypt("",""));
                    // Redirects are turned off so that each hop comes back to this loop, which
                    // keeps the hop count and applies the custom socket factory.
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setConnectTimeout(6000);
                    urlConnection.setReadTimeout(6000);
                    urlConnection.setSSLSocketFactory(new TlsSocketFactory(trustManager));
                    int responseCode = urlConnection.getResponseCode();
                    // Codes 301 to 399 count as redirects and a header from the reply becomes the
                    // next URL; 300 and every other code return the current URL.
                    if (responseCode > 300 && responseCode < 400) {
                        finalUrl = urlConnection.getHeaderField(CipherStrings.decrypt("",""));
                        continue;
                    } else {
                        return finalUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalUrl;
    }

    /**
     * Fetches scrapeUrl, turns selected elements' link attributes into tasks, and falls back to
     * the embedded JSON only when none were found. Any failure yields whatever was collected so
     * far.
     */
    private ArrayList<VideoInfo> scrapeSources(Context context, String scrapeUrl) {
        ArrayList<VideoInfo> sources = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(scrapeUrl)
                    .build();

            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String data = response.body().string();
                HtmlDocument doc = HtmlParser.parse(data);

                Iterator<HtmlElement> urls = doc.select(CipherStrings.decrypt("","")).iterator();
                // quality is multiplied by the running index: 360, 720, 2160, ...
                int quality = 360;
                int index = 1;
                while (urls.hasNext()) {
                    HtmlElement element = urls.next();
                    if (element != null) {
                        String linkUrl = element.attr(CipherStrings.decrypt("",""));
                        // The multiplier advances for every non-null element, even one with an
                        // empty link, so a skipped element still raises the quality of the next
                        // ones.
                        quality *= index;
                        index++;
                        if (!TextUtils.isEmpty(linkUrl)) {
                            VideoInfo item = DownloadUtils.buildHttpTask(linkUrl, pageUrl, sourceName2, quality, delayMs, referer);
                            sources.add(item);
                        }
                    }
                }

                if (sources.isEmpty()) {
                    Pattern pattern = Pattern.compile(CipherStrings.decrypt("",""), Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(data);
                    if (matcher.find()) {
                        // A fixed suffix is appended to the captured text to complete it into a
                        // parsable JSON object.
                        String json = matcher.group(1) + CipherStrings.decrypt("","");
                        JSONObject jo = new JSONObject(json);
                        // The count of 5 must equal the number of collectAsync calls below; with
                        // fewer calls the await would hang, and with more it would return before
                        // all tasks finish.
                        CountDownLatch latch = new CountDownLatch(5);
                        collectAsync(jo, CipherStrings.decrypt("",""), sources, latch);
                        collectAsync(jo, CipherStrings.decrypt("",""), sources, latch);
                        collectAsync(jo, CipherStrings.decrypt("",""), sources, latch);
                        collectAsync(jo, CipherStrings.decrypt("",""), sources, latch);
                        collectAsync(jo, CipherStrings.decrypt("",""), sources, latch);
                        // Blocks without a timeout until all five tasks finish. Each task may take
                        // up to five hops of 6 s connect plus 6 s read timeouts. An interrupt is
                        // caught by the Throwable handler.
                        latch.await();
                    }
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sources;
    }

    /**
     * Returns an empty list rather than null. The first reachable embedded URL decides the result,
     * and collectItems is used only when that gives nothing.
     */
    public ArrayList<VideoInfo> getSources(Context context, String title, String pageUrl, String data) {
        ArrayList<VideoInfo> sources = new ArrayList<>();

        this.pageUrl = pageUrl;

        try {
            HtmlDocument doc = HtmlParser.parse(data);
            this.referer = resolveValue(context, doc, CipherStrings.decrypt("",""));

            String value = resolveValue(context, doc, CipherStrings.decrypt("",""));
            if (!TextUtils.isEmpty(value)) {
                // The page setting takes priority over the caller's title for the name given to
                // scraped tasks.
                this.sourceName2 = value;
            } else {
                this.sourceName2 = title;
            }

            value = resolveValue(context, doc, CipherStrings.decrypt("",""));
            if (!TextUtils.isEmpty(value)) {
                try {
                    // The setting is in seconds, so 4 becomes 4000; a non-numeric value leaves the
                    // previous delay.
                    this.delayMs = Integer.parseInt(value) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Elements without the attribute are skipped, and the first one whose URL
            // NetworkUtils.isAvailable accepts replaces the list with the scraped result and stops
            // the search.
            Iterator<HtmlElement> elements = doc.findElements(CipherStrings.decrypt("","")).iterator();
            while (elements.hasNext()) {
                HtmlElement element = elements.next();
                if (element == null) {
                    continue;
                }
                if (!element.hasAttr(CipherStrings.decrypt("",""))) {
                    continue;
                }

                String url = element.attr(CipherStrings.decrypt("",""));
                if (NetworkUtils.isAvailable(context, url)) {
                    sources = scrapeSources(context, url);
                    break;
                }
            }

            if (sources.isEmpty()) {
                // collectItems gets the caller's original title, not sourceName2, and the raw page
                // data.
                sources = collectItems(pageUrl, data, title, delayMs, referer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Besides the stack trace, the exception is passed to ErrorLogger with the context.
            ErrorLogger.getInstance().logException(context, e);
        }
        return sources;
    }
}
