/*
 * Reads a JSON blob held as the first child of an element found by id, and turns it into at most
 * one video entry with a fixed resolution of 720. Title and description fall back on the caller's
 * title and on a resolveValue lookup.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

import java.util.ArrayList;

import org.json.JSONObject;

public class JsonEmbedSource extends SourceParser{

    public ArrayList<VideoInfo> search(Context context,String title,String cb, String rawHtml) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();

        // Only the JSON handling below sits inside the try. Errors from parsing the page, from the
        // lookup or from childNode(0) reach the caller.
        final Document doc = Jsoup.parse(rawHtml);
        String vstSource = resolveValue(context,doc,CipherStrings.decrypt("", ""));

        final Node node = doc.getElementById(CipherStrings.decrypt("", ""));
        if (node != null) {
            String json = node.childNode(0).toString();
            try {
                JSONObject jsonObject = new JSONObject(json);
                double number = jsonObject.optDouble(CipherStrings.decrypt("", ""));
                // optDouble returns NaN for a missing key, and casting NaN to int gives 0. A value
                // of 12.5 seconds becomes 12500.
                int duration = (int)(number * 1000);
                String description = "";
                // A value found on the page wins over the JSON field.
                if (TextUtils.isEmpty(vstSource)) description = jsonObject.optString(CipherStrings.decrypt("", ""));
                else description = vstSource;
                String realTitle = "";
                String u = jsonObject.optString(CipherStrings.decrypt("", ""));
                if (TextUtils.isEmpty(u)) realTitle = title;
                else realTitle = u;
                // getJSONObject and getString throw on a missing key. The catch below handles
                // that, and the list is returned empty.
                JSONObject j = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject j1 = j.getJSONObject(CipherStrings.decrypt("", ""));
                String videoUrl = j1.getString(CipherStrings.decrypt("", ""));
                if (! TextUtils.isEmpty(videoUrl)) {
                    videoInfos.add(DownloadUtils.buildHttpTask(videoUrl,cb,realTitle,720,duration,description));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return videoInfos;
    }
}
