/*
 * Builds download tasks from a JSON reply by walking a fixed nested path to one object, reading an
 * optional tag from it and turning each entry of its list into a task. Entries of kind 2 become
 * HTTP tasks titled from their label; any other kind becomes a task of type 3 with a decoded extra
 * value.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.download.VideoInfo;
import app.settings.DownloadUtils;

@SuppressWarnings("all")
public class JsonResultParser extends SourceParser {
    @Override
    public ArrayList<VideoInfo> parse(Context context, String refer, String urlEntry, String responseBody) {
        ArrayList<VideoInfo> results = new ArrayList<>();
        try {
            // Only the first element of the array is used; an empty array or any missing key
            // throws and ends parsing with an empty list.
            JSONObject downloadObj = new JSONObject(responseBody)
                    .getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONArray(CipherStrings.decrypt("", ""))
                    .getJSONObject(0)
                    .getJSONObject(CipherStrings.decrypt("", ""));

            // optString yields an empty tag instead of throwing when the key is absent.
            String tag = downloadObj.optString(CipherStrings.decrypt("", ""));
            JSONArray rList = downloadObj.getJSONArray(CipherStrings.decrypt("", ""));
            for (int i = 0; i < rList.length(); i++) {
                JSONObject taskItem = rList.getJSONObject(i);
                // The first text of the entry supplies the URI for either kind of task.
                String uri = SearchResultParser.extractFirstText(taskItem);
                int kindId = taskItem.getInt(CipherStrings.decrypt("", ""));
                if (kindId == 2) {
                    String title = SearchResultParser.extractFirstLabel(taskItem);
                    VideoInfo httpTask = DownloadUtils.buildHttpTaskWithTag(
                            title,
                            urlEntry,
                            refer,
                            0, 0, uri, tag);
                    results.add(httpTask);
                } else {
                    VideoInfo magnetTask = DownloadUtils.buildTask(
                            uri,
                            urlEntry,
                            3,
                            CipherStrings.decrypt("", ""),
                            tag
                    );
                    results.add(magnetTask);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return results;
    }
}
