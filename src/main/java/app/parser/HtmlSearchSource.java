/*
 * Turns page markup into download entries by finding playlist references in element attributes.
 * search parses the markup with Jsoup and reads page-level values through resolveValue: an
 * optional label that replaces sourceType, a referer, and a number that is scaled into a quality
 * limit. It then walks every element of one tag. Each attribute holding a marker string goes to
 * PlaylistParser, and each resulting request with items becomes an HTTP task. Any failure is
 * printed, and whatever entries were already collected are returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlSearchSource extends SourceParser {

    @Override
    public ArrayList<VideoInfo> search(Context context, String sourceType, String url, String markdown) {

        ArrayList<VideoInfo> result = new ArrayList<VideoInfo>();

        try {
            Document root = Jsoup.parse(markdown);
            String mediaLabel = resolveValue(context, root, CipherStrings.decrypt("",""));
            if (!TextUtils.isEmpty(mediaLabel)) {
                sourceType = mediaLabel;
            }
            String referer = resolveValue(context, root, CipherStrings.decrypt("",""));
            int quality;
            try {
                // A missing or non-numeric value makes parseInt throw, so quality becomes 0. A
                // value of "5" becomes 5000.
                quality = Integer.parseInt(resolveValue(context, root, CipherStrings.decrypt("","")));
                quality *= 1000;
            } catch (Exception e) {
                e.printStackTrace();
                quality = 0;
            }

            for (Iterator<Element> it = root.getElementsByTag(CipherStrings.decrypt("","")).iterator(); it.hasNext(); ) {
                Element line = it.next();
                String value = line.attr(CipherStrings.decrypt("",""));
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains(CipherStrings.decrypt("",""))) {
                        // The marker is stripped before parsing, and the playlist is requested at
                        // a fixed 720.
                        ArrayList<DownloadRequest> requests = PlaylistParser.parsePlaylist(context, 720, value.replace(CipherStrings.decrypt("",""), ""), result);
                        if (requests != null) {
                            for (DownloadRequest req : requests) {
                                // Requests with no items are skipped, so an empty playlist adds
                                // nothing.
                                if (req.getItemCount() > 0) {
                                    VideoInfo entry = DownloadUtils.buildHttpTask(req.toJsonString(),
                                            url,
                                            sourceType,
                                            req.getMaxSize(), quality, referer);
                                    entry.setQuality(req.getSource());
                                    result.add(entry);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
