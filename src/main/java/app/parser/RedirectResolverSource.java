/*
 * Finds a target URL in a page through three fallbacks: a resolveValue lookup, an attribute of the
 * first element with a given tag, then SourceResolver.selectDataAttr. It then collects candidate
 * items with collectItems and sends a HEAD request for the first candidate's URL. A response
 * header decides the outcome. Two header values send the final URL through
 * PlaylistParser.parsePlaylistSimple, giving one entry per non-empty request. A third value keeps
 * the collected candidates, with the final URL and size attached to the first. Any other value
 * returns an empty list.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.SourceResolver;
import app.settings.UserAgentConfig;
import okhttp3.Request;
import okhttp3.Response;
import net.garrobex.ClientFactory;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

import java.util.ArrayList;

public class RedirectResolverSource extends SourceParser {

        public ArrayList<VideoInfo> search(Context context,String title,String cb, String rawHtml) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
            try {
                final Document doc = Jsoup.parse(rawHtml);
                String realTitle = resolveValue(context,doc,CipherStrings.decrypt("", ""));
                // The title falls back from the lookup to the page's title element, then to the
                // caller's title.
                if (TextUtils.isEmpty(realTitle)) realTitle = doc.title();
                if (TextUtils.isEmpty(realTitle)) realTitle = title;

                String redirectUrl = resolveValue(context,doc,CipherStrings.decrypt("", ""));
                // A URL is accepted only if it is non-empty and has the expected prefix. Otherwise
                // the next source is tried. The last source's result is used without that check.
                if (TextUtils.isEmpty(redirectUrl) || ! redirectUrl.startsWith(CipherStrings.decrypt("", ""))) {
                    final Node node = doc.getElementsByTag(CipherStrings.decrypt("", "")).first();
                    if (node != null && node.hasAttr(CipherStrings.decrypt("", ""))) redirectUrl = node.attr(CipherStrings.decrypt("", ""));
                }
                if (TextUtils.isEmpty(redirectUrl) || !redirectUrl.startsWith(CipherStrings.decrypt("", ""))) {
                    redirectUrl = SourceResolver.selectDataAttr(context,new dom.HtmlDocument(doc),
                            CipherStrings.decrypt("", ""));
                }

                String vstSource = resolveValue(context,doc,CipherStrings.decrypt("", ""));

                int limit = getLimit(context,vstSource);

                ArrayList<VideoInfo> videoList = collectItems(cb,rawHtml,realTitle,limit,redirectUrl);

                if (! videoList.isEmpty()) {
                    Request httpRequest = new Request.Builder()
                            .url(videoList.get(0).getUrl()).head().addHeader(CipherStrings.decrypt("", ""), cb)
                            .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context))
                            .build();
                    Response httpResponse = ClientFactory.defaultClient().newCall(httpRequest).execute();
                    if (httpResponse.isSuccessful()) {
                        // request().url() is the URL of the final request after any redirects
                        // OkHttp followed. So body holds the resolved address, not response
                        // content.
                        String body = httpResponse.request().url().toString();
                        String header = httpResponse.header(CipherStrings.decrypt("", ""));
                        // TextUtils.equals accepts null, so a missing header matches none of the
                        // branches and the list stays empty.
                        if (TextUtils.equals(header, CipherStrings.decrypt("", "")) || TextUtils.equals(header, CipherStrings.decrypt("", ""))) {
                            ArrayList<DownloadRequest> downloadRequestList = PlaylistParser.parsePlaylistSimple(context, body,cb, UserAgentConfig.getUserAgent(context),"");
                            if (downloadRequestList != null) {
                                for (DownloadRequest downloadRequest : downloadRequestList) {
                                    if (downloadRequest.getItemCount() > 0) {
                                        VideoInfo videoInfo = DownloadUtils.buildHttpTask(downloadRequest.toJsonString(),cb,realTitle,downloadRequest.getMaxSize(),0,redirectUrl);
                                        videoInfo.setQuality(downloadRequest.getSource());
                                        // The ratio is truncated to an int.
                                        videoInfo.setFileSize((int)downloadRequest.getRatio());
                                        videoInfos.add(videoInfo);
                                    }
                                }
                            }
                        }else if (TextUtils.equals(header, CipherStrings.decrypt("", ""))) {
                            videoList.get(0).setJson(body);
                            // A non-numeric header value throws NumberFormatException. The outer
                            // catch then discards these results. A size of 0 or less is not
                            // stored.
                            long fileSize = Long.parseLong(httpResponse.header(CipherStrings.decrypt("", ""),CipherStrings.decrypt("", "")));
                            if (fileSize > 0) videoList.get(0).setTimestamp(fileSize);
                            // Only the first candidate gets the resolved URL and the size, but all
                            // candidates are returned.
                            videoInfos.addAll(videoList);
                        }
                    }
                    httpResponse.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videoInfos;
        }
}
