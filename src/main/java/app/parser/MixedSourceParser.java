/*
 * Extracts direct video files from a page in two stages. Subtitle and duration are read first
 * through resolveValue on the parsed HTML. Stage one matches an embedded JSON blob in the raw HTML
 * and keeps entries whose type field equals a fixed value, tagging each one with the user agent as
 * its channel. If that yields anything, those are returned; otherwise stage two finds a data URL
 * with a second pattern, makes it absolute against the referer's host, fetches it with referer and
 * user-agent headers, and filters its array the same way. Any Throwable returns whatever was
 * collected.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.VideoInfo;
import app.html.HtmlDocument;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;

public class MixedSourceParser extends SourceParser {
    public ArrayList<VideoInfo> parseMixedSource(Context mContext, String title, String referer, String html) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        try {
            HtmlDocument htmlParser = HtmlParser.parse(html);
            String subTitle = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
            String durationStr = resolveValue(mContext, htmlParser,CipherStrings.decrypt("", ""));
            int duration = 0;
            if (!TextUtils.isEmpty(durationStr)) {
                duration = 0;
                try {
                    // Seconds to milliseconds: "90" gives 90000; a non-numeric string leaves 0 and
                    // processing goes on.
                    duration = Integer.parseInt(durationStr) * 1000;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // DOTALL lets the captured blob span line breaks.
            Pattern compile2 = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL);
            Matcher matcher2 = compile2.matcher(html);
            if (matcher2.find()) {
                try {
                    // Parse errors here are caught locally so the fallback stage can still run;
                    // entries added before an error remain in the list.
                    JSONObject map = new JSONObject(matcher2.group(1));
                    JSONArray videoArray = map.getJSONArray(CipherStrings.decrypt("", ""));
                    for (int j = 0; j < videoArray.length(); j++) {
                        JSONObject videoData = videoArray.getJSONObject(j);
                        if (TextUtils.equals(CipherStrings.decrypt("", ""), videoData.optString(CipherStrings.decrypt("", "")))) {
                            VideoInfo videoInfo = DownloadUtils.buildHttpTask(videoData.optString(CipherStrings.decrypt("", "")), referer, title,
                                    VideoInfo.parseResolution(videoData.optString(CipherStrings.decrypt("", ""))), duration, subTitle);
                            // Only stage-one entries get the channel set; stage-two entries do
                            // not.
                            videoInfo.setChannel(UserAgentConfig.getUserAgent(mContext));
                            infos.add(videoInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // Stage two runs only when stage one produced nothing, including when its pattern did
            // not match.
            if (!infos.isEmpty()) {
                return infos;
            }

            Pattern compile3 = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher matcher3 = compile3.matcher(html);
            if (matcher3.find()) {
                String dataUrl = matcher3.group(1);
                // Three cases: one prefix gets the host prepended directly; a value without that
                // prefix or the second one gets the host plus a separator; a value with the second
                // prefix is used as it is.
                if (dataUrl.startsWith(CipherStrings.decrypt("", ""))) {
                    dataUrl = DownloadUtils.getHostUrl(referer) + dataUrl;
                } else if (!dataUrl.startsWith(CipherStrings.decrypt("", ""))) {
                    dataUrl = DownloadUtils.getHostUrl(referer) + CipherStrings.decrypt("", "") + dataUrl;
                }

                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(dataUrl)
                        .addHeader(CipherStrings.decrypt("", ""), referer)
                        .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(mContext))
                        .build();
                HttpResponse response =
                        ClientFactory.defaultClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    JSONObject mV = new JSONObject(body);
                    JSONArray jsonArray = mV.getJSONArray(CipherStrings.decrypt("", ""));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mVt = jsonArray.getJSONObject(i);
                        if (TextUtils.equals(CipherStrings.decrypt("", ""), mVt.optString(CipherStrings.decrypt("", "")))) {
                            VideoInfo info = DownloadUtils.buildHttpTask(mVt.optString(CipherStrings.decrypt("", "")), referer, title,
                                    VideoInfo.parseResolution(mVt.optString(CipherStrings.decrypt("", ""))), duration, subTitle);
                            infos.add(info);
                        }
                    }
                }
                // Closed only when the request and parsing above did not throw.
                response.close();

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return infos;
    }

}
