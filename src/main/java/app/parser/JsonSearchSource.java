/*
 * Extracts download entries from a page that embeds a JSON array of link objects. search first
 * reads a quality limit, a referer and a base URL from the parsed markup into fields, and
 * fetchDetails later reuses them. The regex-matched array is then walked. Marked links are
 * resolved through an extra GET of another JSON list plus a HEAD probe, and the others become
 * tasks directly. If that pass yields nothing, a second pass expands playlist links through
 * PlaylistParser. Every returned entry gets the stored user-agent preference as its channel.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.UserAgentConfig;
import org.jsoup.Jsoup;
import net.garrobex.ClientFactory;
import dom.HtmlDocument;

public class JsonSearchSource extends SourceParser {

    /**
     * Set by each search call and read by fetchDetails, which passes it as the last task argument.
     */
    private String referer = "";
    /**
     * Set from the page in search. It becomes sourceType there and is the third task argument in
     * fetchDetails.
     */
    private String baseUrl = "";
    /**
     * Quality limit from getLimit, shared by both entry-building paths.
     */
    private int quality = 0;

    /**
     * Appends entries for one nested link list to result and may remove them again. first records
     * where this call's entries start, so a failure or rejection removes only those and keeps
     * earlier ones.
     */
    private void fetchDetails(Context context, String url, String referer, ArrayList<VideoInfo> result) {
        int first = result.size();
        try {
            Request request = new Request.Builder().url(url)
                    .addHeader(CipherStrings.decrypt("",""), referer)
                    .addHeader(CipherStrings.decrypt("",""), UserAgentConfig.getStoredPreference(context))
                    .addHeader(CipherStrings.decrypt("",""), CipherStrings.decrypt("",""))
                    .build();

            // The body must be a JSON array of objects. Objects whose URL field is empty are
            // skipped.
            Response response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                JSONArray links = new JSONArray(response.body().string());
                for (int pos = 0; pos < links.length(); pos++) {
                    JSONObject node = links.getJSONObject(pos);
                    String downloadUrl = node.optString(CipherStrings.decrypt("",""));
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // The resolution text falls back to a fixed default when the field is
                        // absent, and parseResolution turns it into the size argument.
                        int size = VideoInfo.parseResolution(node.optString(CipherStrings.decrypt("",""), CipherStrings.decrypt("","")));
                        VideoInfo video = DownloadUtils.buildHttpTask(
                                downloadUrl,
                                referer,
                                baseUrl,
                                size, quality, this.referer);

                        result.add(video);
                    }
                }
            }
            response.close();

            // Only the first entry added here is probed with HEAD, using the URL that getJson
            // returns.
            if (result.size() > first) {
                Request requestHead = new Request.Builder().url(result.get(first).getJson())
                        .head()
                        .addHeader(CipherStrings.decrypt("",""), referer)
                        .addHeader(CipherStrings.decrypt("",""), UserAgentConfig.getStoredPreference(context))
                        .build();

                Response responseHead = ClientFactory.defaultClient().newCall(requestHead).execute();
                if (responseHead.isSuccessful()) {
                    // The length header falls back to a fixed default. A value that cannot be
                    // parsed throws into the catch below, which discards this call's entries.
                    long fileSize = Long.parseLong(responseHead.header(CipherStrings.decrypt("",""), CipherStrings.decrypt("","")));
                    if (fileSize > 0) {
                        result.get(first).setTimestamp(fileSize);
                    }

                } else {
                    // A 4xx answer sets sourceName and drops every entry this call added. Other
                    // failures keep the entries, just without a size.
                    if (responseHead.code() >= 400 && responseHead.code() < 500) {
                        sourceName = CipherStrings.decrypt("","");
                        result.subList(first, result.size()).clear();
                    }
                }
                responseHead.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable is caught, so network, JSON and parse errors all roll result back to its
            // size at entry.
            result.subList(first, result.size()).clear();
        }
    }

    /**
     * Page-level values are read before the link array because both entry paths and fetchDetails
     * use the quality, referer and baseUrl fields.
     */
    @Override
    public ArrayList<VideoInfo> search(Context context, String sourceType, String url, String markdown) {

        ArrayList<VideoInfo> result = new ArrayList<VideoInfo>();

        try {
            HtmlDocument root = new HtmlDocument(Jsoup.parse(markdown));
            // getLimit is tried with a second key only when the first gives 0.
            quality = getLimit(context, resolveValue(context, root, CipherStrings.decrypt("","")));
            if (quality == 0) {
                quality = getLimit(context, resolveValue(context, root, CipherStrings.decrypt("","")));
            }
            referer = resolveValue(context, root, CipherStrings.decrypt("",""));
            baseUrl = resolveValue(context, root, CipherStrings.decrypt("",""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty base URL replaces the caller's sourceType for every entry built below.
        if (!TextUtils.isEmpty(baseUrl)) {
            sourceType = baseUrl;
        }

        Pattern configRegex = Pattern.compile(CipherStrings.decrypt("",""));
        Matcher configMatcher = configRegex.matcher(markdown);
        if (configMatcher.find()) {

            // Capture group 1 has a fixed suffix appended before it is parsed as a JSON array.
            // Only the first match is used.
            String docData = configMatcher.group(1) + CipherStrings.decrypt("","");

            try {
                JSONArray jsonLinks = new JSONArray(docData);
                for (int ord = 0; ord < jsonLinks.length(); ord++) {
                    JSONObject linkObj = jsonLinks.getJSONObject(ord);
                    // The first pass keeps only objects whose type field equals one value. Objects
                    // flagged by the boolean field are resolved through fetchDetails, and the rest
                    // are built directly.
                    if (linkObj.optString(CipherStrings.decrypt("",""), "").equals(CipherStrings.decrypt("",""))) {
                        String downloadUrl = linkObj.optString(CipherStrings.decrypt("",""));
                        if (linkObj.optBoolean(CipherStrings.decrypt("",""))) {

                            // A link without the expected prefix is taken as relative and gets the
                            // page URL's host in front.
                            if (!downloadUrl.startsWith(CipherStrings.decrypt("",""))) {
                                downloadUrl = DownloadUtils.getHostUrl(url) + downloadUrl;
                            }
                            fetchDetails(context, downloadUrl, url, result);
                        } else {
                            int dim = VideoInfo.parseResolution(linkObj.optString(CipherStrings.decrypt("",""), CipherStrings.decrypt("","")));
                            VideoInfo entry = DownloadUtils.buildHttpTask(downloadUrl, url,
                                    sourceType,
                                    dim, quality,
                                    referer);

                            result.add(entry);
                        }
                    }
                }

                // The fallback runs only when the first pass produced nothing, including the case
                // where fetchDetails rolled its entries back.
                if (result.isEmpty()) {
                    for (int j = 0; j < jsonLinks.length(); j++) {
                        JSONObject linkObj = jsonLinks.getJSONObject(j);
                        int dim = VideoInfo.parseResolution(linkObj.optString(CipherStrings.decrypt("",""), CipherStrings.decrypt("","")));
                        if (linkObj.optString(CipherStrings.decrypt("",""), "").equals(CipherStrings.decrypt("",""))) {

                            // A non-positive resolution skips the object, because the resolution
                            // is passed to PlaylistParser as the requested size.
                            if (dim > 0) {
                                ArrayList<DownloadRequest> requests = PlaylistParser.parsePlaylist(context, dim, linkObj.optString(CipherStrings.decrypt("","")), result);
                                if (requests != null) {
                                    for (DownloadRequest req : requests) {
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
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Applied after both passes, so entries from fetchDetails get the channel too.
        for (int pos = 0; pos < result.size(); pos++) {
            result.get(pos).setChannel(UserAgentConfig.getStoredPreference(context));
        }

        return result;
    }

}
