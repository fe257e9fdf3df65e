/*
 * Reads a JSON block captured from the page and produces one task per array entry whose URL has a
 * fixed prefix. An optional metadata object supplies a title, a group label and a start offset.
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
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.UserAgentConfig;

public class JsonPlaylistParser extends SourceParser {
	/**
	 * These fields keep their values across calls on the same instance. A later call without a
	 * metadata object reuses the earlier values.
	 */
	String refererUrl = "";
	String groupTitle = "";
	int startOffsetMs = 0;

    public ArrayList<VideoInfo> parseJson(Context context, String title, String refUrl, String html) {
        ArrayList<VideoInfo> items = new ArrayList();
        try {
            Matcher m = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL).matcher(html);
            if (m.find()) {
				JSONObject obj = new JSONObject(m.group(1));
				
				obj = obj.getJSONObject(CipherStrings.decrypt("", ""));
				
	            JSONObject elm = obj.optJSONObject(CipherStrings.decrypt("", ""));
	            if (elm != null) {
					refererUrl = elm.optString(CipherStrings.decrypt("", ""));
					groupTitle = elm.optString(CipherStrings.decrypt("", ""));
					// Seconds become milliseconds; for example, 90 becomes 90000.
					startOffsetMs = elm.optInt(CipherStrings.decrypt("", "")) * 1000;
	            }

				// `refererUrl` goes into the title argument of `buildHttpTask`, so it falls back
				// to the caller's title.
				if (TextUtils.isEmpty(refererUrl)) {
					refererUrl = title;
				}
				
				JSONArray arr = obj.getJSONArray(CipherStrings.decrypt("", ""));
	            for(int i = 0; i < arr.length(); ++i) {
					String url = arr.getJSONObject(i).getString(CipherStrings.decrypt("", ""));
					if (url.startsWith(CipherStrings.decrypt("", ""))) {
					    // The resolution grows with the index: 0 gives 360, 1 gives 480, 2 gives
					    // 600. Skipped entries still advance the index. An entry without the URL
					    // key makes `getString` throw, which ends the loop with a partial list.
					    VideoInfo item = DownloadUtils.buildHttpTask(url, refUrl, refererUrl, i * 120 + 360, startOffsetMs, groupTitle);
					    item.setChannel(UserAgentConfig.getUserAgent(context));
					    items.add(item);
					}
	            }
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return items;
    }
}
