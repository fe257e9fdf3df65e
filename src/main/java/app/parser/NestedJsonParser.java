/*
 * Reads JSON text along a fixed chain of nested keys and builds one VideoInfo per quality entry.
 * The title may be replaced from the document, the duration comes from the first entry of one
 * array, and the subtitle is looked up on its own. Only the first source object is used, and every
 * URL shares the same title, duration and subtitle. A missing required key throws and returns the
 * entries collected so far, which is none unless the failure happens inside the final loop.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;

public class NestedJsonParser extends SourceParser {
    public ArrayList<VideoInfo> parseNestedJson(Context mContext, String titleDefault, String referer, String html) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(html);
            JSONObject alJo =
                    jsonObject.getJSONObject(CipherStrings.decrypt("", ""))
                            .getJSONObject(CipherStrings.decrypt("", ""));
            //title
            String titleTmp = alJo.optString(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(titleTmp)) {
                titleDefault = titleTmp;
            }

            //duration
            String duration = alJo.getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONArray(CipherStrings.decrypt("", "")).
                            getJSONObject(0).optString(CipherStrings.decrypt("", ""));
            // Converted by the inherited parseTimestamp.
            int fixDuration = parseTimestamp(duration);

            JSONArray sources = alJo.getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONObject(CipherStrings.decrypt("", ""))
                    .getJSONArray(CipherStrings.decrypt("", "")).
                            getJSONObject(0).getJSONArray(CipherStrings.decrypt("", ""));
            // Only the first source is read; any others are ignored.
            JSONObject mJo = sources.getJSONObject(0);
            String subTitle = "";

            // Kept in its own try so a missing subtitle path leaves it empty instead of stopping
            // the whole parse.
            try{
                subTitle = mJo.getJSONArray(CipherStrings.decrypt("", ""))
                        .getJSONObject(0).getJSONArray(CipherStrings.decrypt("", ""))
                        .getJSONObject(0).getJSONArray(CipherStrings.decrypt("", ""))
                        .getJSONObject(0).getString(CipherStrings.decrypt("", ""));
            }catch (Exception exception){
                exception.printStackTrace();
            }



            JSONArray jsonArray = mJo.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0).getJSONArray(CipherStrings.decrypt("", ""));
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                int resolution = VideoInfo.parseResolution(jsonObject3.optString(CipherStrings.decrypt("", "")));
                JSONArray aJo = jsonObject3.getJSONArray(CipherStrings.decrypt("", ""));
                // Takes the first URL in each entry's array; an empty array throws and ends the
                // loop, keeping earlier entries.
                String videoUrl = aJo.getString(0);
                VideoInfo videoInfo = DownloadUtils.buildHttpTask(videoUrl, referer, titleDefault, resolution, fixDuration, subTitle);
                infos.add(videoInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

}
