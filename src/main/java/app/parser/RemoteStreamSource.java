/*
 * Builds download tasks from a JSON string. It joins the host of name with one of two path fields,
 * then issues a blocking HTTP request to that URL. When the request succeeds and a response header
 * starts with a decrypted prefix, it adds a 480 task for the URL after redirects, plus optional
 * 720 and 360 tasks from further path fields. Every task then gets the stored UserAgentConfig
 * value as channel, and the page cookie when one exists.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;

public class RemoteStreamSource extends SourceParser {
    public ArrayList<VideoInfo> fetchStreams(Context context, String title, String name, String json) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(json).getJSONObject(CipherStrings.decrypt("", ""));
            String streamUrl = "";
            // The first present path field wins. With neither, the empty list is returned before
            // any network call.
            if (data.has(CipherStrings.decrypt("", ""))) {
                streamUrl = DownloadUtils.getHostUrl(name) + data.getString(CipherStrings.decrypt("", ""));
            } else if (data.has(CipherStrings.decrypt("", ""))) {
                streamUrl = DownloadUtils.getHostUrl(name) + data.getString(CipherStrings.decrypt("", ""));
            }
            if (TextUtils.isEmpty(streamUrl)) {
                return list;
            }
            Request req = new Request.Builder().url(streamUrl).addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")).addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getStoredValue(context)).build();
            // execute() blocks the calling thread, so on Android this has to run off the main
            // thread.
            Response resp = ClientFactory.defaultClient().newCall(req).execute();
            if (resp.isSuccessful()) {
                String headerValue = resp.header(CipherStrings.decrypt("", ""));
                if (!TextUtils.isEmpty(headerValue) && headerValue.startsWith(CipherStrings.decrypt("", ""))) {
                    String finalUrl = resp.request().url().toString();
                    // The URL after redirects replaces streamUrl when it is non-empty and
                    // different. The 720 and 360 extras use host plus path directly, without this
                    // check.
                    VideoInfo buildHttpTask = DownloadUtils.buildHttpTask((TextUtils.isEmpty(finalUrl) || finalUrl.equals(streamUrl)) ? streamUrl : finalUrl, name, title, 480, 0, "");
                    // Only a positive range start is stored as the timestamp. Zero or negative
                    // leaves it unset.
                    long firstPos = DownloadUtils.parseRangeStart(new app.net.HttpResponse(resp));
                    if (firstPos > 0) {
                        buildHttpTask.setTimestamp(firstPos);
                    }
                    list.add(buildHttpTask);
                    if (data.has(CipherStrings.decrypt("", ""))) {
                        list.add(DownloadUtils.buildHttpTask(DownloadUtils.getHostUrl(name) + data.getString(CipherStrings.decrypt("", "")), name, title, 720, 0, ""));
                    }
                    if (data.has(CipherStrings.decrypt("", ""))) {
                        list.add(DownloadUtils.buildHttpTask(DownloadUtils.getHostUrl(name) + data.getString(CipherStrings.decrypt("", "")), name, title, 360, 0, ""));
                    }
                }
            }
            resp.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The cookie is looked up by the page name, the same value passed as referer. Tasks get it
        // only when it is non-empty.
        String cookie = CookieManager.getInstance().getCookie(name);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChannel(UserAgentConfig.getStoredValue(context));
            if (!TextUtils.isEmpty(cookie)) {
                list.get(i).setExtension(cookie);
            }
        }
        return list;
    }
}
