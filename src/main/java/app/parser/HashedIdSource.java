/*
 * Builds video download entries from a page's HTML. The title, a hash id and a duration come from
 * resolveValue lookups on the parsed document. Two ids are taken from regex matches on the raw
 * HTML, and they are joined with a base-36 form of the first id to make a request URL. The JSON
 * reply is walked for nested objects that carry a URL, and each of those becomes a task through
 * DownloadUtils.buildHttpTask. Any failure is printed and passed to ErrorLogger, and the list
 * built so far is returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;
import okhttp3.Request;
import okhttp3.Response;
import net.garrobex.ClientFactory;
import org.jsoup.Jsoup;
import dom.HtmlDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HashedIdSource extends SourceParser{

    public ArrayList<VideoInfo> search(Context context,String title,String cb, String rawHtml) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        try {
            final HtmlDocument doc = new HtmlDocument(Jsoup.parse(rawHtml));
            String realTitle = resolveValue(context,doc,CipherStrings.decrypt("", ""));
            // The caller's title is used when the page yields no title.
            if (TextUtils.isEmpty(realTitle)) realTitle = title;
            String hashId = resolveValue(context,doc,CipherStrings.decrypt("", ""));
            int duration = 0;
            try {
                // The looked-up value is read as seconds and scaled to milliseconds, so "90"
                // becomes 90000. A non-numeric or missing value is caught here and leaves duration
                // at 0, and the search goes on.
                duration = Integer.parseInt(resolveValue(context,doc,CipherStrings.decrypt("", ""))) * 1000;
            }catch (Exception e) {
                e.printStackTrace();
            }
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL).matcher(rawHtml);
            String siteId = "";
            // The pattern must define a capture group. With no match the id stays empty.
            if (matcher.find()) siteId = matcher.group(1);
            matcher = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL).matcher(rawHtml);
            String realSiteId = "";
            if (matcher.find()) realSiteId = matcher.group(1);
            // Both ids are needed to build the URL. If either is missing, the method returns an
            // empty list and sends no request.
            if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(realSiteId)) return videoInfos;
            // the 32-digit hex id is rewritten in base 36, eight hex digits at a time
            long p1 = Long.parseLong(siteId.substring(0, 8), 16);
            long p2 = Long.parseLong(siteId.substring(8, 16), 16);
            long p3 = Long.parseLong(siteId.substring(16, 24), 16);
            // siteId must hold at least 32 hex digits. A shorter id throws
            // StringIndexOutOfBoundsException and a non-hex digit throws NumberFormatException,
            // and the outer catch handles both.
            long p4 = Long.parseLong(siteId.substring(24, 32), 16);
            // Each 8-digit chunk is at most 0xffffffff, so it fits in a long as a positive value.
            // Long.toString adds no padding, so the chunk "0000000a" becomes just "a" and the
            // length of pl varies.
            String pl = Long.toString(p1, 36) + Long.toString(p2, 36) + Long.toString(p3, 36) + Long.toString(p4, 36);
            String videoUrl = CipherStrings.decrypt("", "") + realSiteId + CipherStrings.decrypt("", "") + pl + CipherStrings.decrypt("", "");

            Request httpRequest = new Request.Builder()
                    .url(videoUrl).build();
            // execute() blocks until the reply arrives, so this method must not run on Android's
            // main thread.
            Response httpResponse = ClientFactory.defaultClient().newCall(httpRequest).execute();
            if (httpResponse.isSuccessful()) {
                String body = httpResponse.body().string();
                JSONObject jsonObject = new JSONObject(body);
                jsonObject = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                jsonObject = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    // Only entries whose value is a JSONObject are treated as sources, and the
                    // loop skips any whose URL is empty.
                    if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject source = jsonObject.getJSONObject(key);
                        String url = source.optString(CipherStrings.decrypt("", ""));
                        if (!TextUtils.isEmpty(url)) {
                            int res = VideoInfo.parseResolution(source.optString(CipherStrings.decrypt("", "")));
                            videoInfos.add(DownloadUtils.buildHttpTask(url,cb,realTitle,res,duration, hashId));
                        }
                    }
                }
            }
            httpResponse.close();
        }catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context,e);
        }
        return videoInfos;
    }
}
