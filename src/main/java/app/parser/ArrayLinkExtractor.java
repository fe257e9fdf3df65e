/*
 * Parses a JSON response into download tasks. It walks an array of groups and turns each list
 * entry into a VideoInfo through DownloadUtils.buildTask. It also records each group's entry
 * strings under the group key in the shared static cache. Entries whose type field is 2 are read
 * with SearchResultParser.extractFirstLabel and built with mode 2, and the rest use
 * extractFirstText and mode 3. Tasks from groups whose key occurs in the request url are returned
 * in preference to the others.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.download.VideoInfo;
import app.settings.DownloadUtils;

public class ArrayLinkExtractor extends SourceParser {
    /**
     * Static map shared by every instance, from a group key to the entry strings collected for it;
     * access to it is not synchronized.
     */
    public static HashMap<String, ArrayList<String>> cache = new HashMap();

    public ArrayLinkExtractor() {
    }

    public ArrayList<VideoInfo> parseArrayResults(Context context, String webURL, String url, String data) {
        ArrayList<VideoInfo> tmp = new ArrayList<>();
        ArrayList<VideoInfo> result = new ArrayList();

        try {
            JSONObject root = new JSONObject(data);
            JSONObject parameters = root.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", ""));
            JSONArray mapping = parameters.getJSONArray(CipherStrings.decrypt("", ""));

            for(int i = 0; i < mapping.length(); ++i) {
                JSONObject group = mapping.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                JSONArray list = group.getJSONArray(CipherStrings.decrypt("", ""));
                JSONObject object = group.getJSONObject(CipherStrings.decrypt("", ""));
                String key = object.getString(CipherStrings.decrypt("", ""));
                if (cache == null) {
                    cache = new HashMap();
                }

                ArrayList<String> queue = cache.get(key);
                // Entries are appended only when no list is cached or the cached list is shorter
                // than the incoming one; with 3 cached and 5 incoming, all 5 are appended, giving
                // 8, while 5 cached against 5 incoming leaves the cache unchanged.
                boolean updateFlag = queue == null || queue.size() < list.length();

                for(int j = 0; j < list.length(); ++j) {
                    boolean ffmpeg = false;
                    JSONObject obj = list.optJSONObject(j);
                    // Entries that are not JSON objects are skipped, so they add nothing to the
                    // cache, the matches or the fallback list.
                    if (obj != null) {
                        int type = obj.getInt(CipherStrings.decrypt("", ""));
                        ffmpeg = type == 2;
                        String urlLocal;
                        if (ffmpeg) {
                            urlLocal = SearchResultParser.extractFirstLabel(obj);
                        } else {
                            urlLocal = SearchResultParser.extractFirstText(obj);
                        }

                        if (updateFlag) {
                            if (queue == null) {
                                queue = new ArrayList();
                            }

                            queue.add(urlLocal);
                        }

                        VideoInfo localTask = null;
                        if (ffmpeg) {
                            localTask = DownloadUtils.buildTask(urlLocal, url, 2, CipherStrings.decrypt("", ""), webURL);
                        } else {
                            localTask = DownloadUtils.buildTask(urlLocal, url, 3, CipherStrings.decrypt("", ""), webURL);
                        }

                        // Matching is a plain substring test of the group key against the request
                        // url.
                        if (url.contains(key)) {
                            result.add(localTask);
                        }

                        tmp.add(localTask);
                    }
                }

                if (updateFlag) {
                    cache.put(key, queue);
                }
            }
        } catch (Exception e) {
            // Any parse failure stops the walk, but tasks built before it are still returned.
            e.printStackTrace();
        }

        // Falls back to every built task when no group key matched the url, and is empty only if
        // nothing could be built.
        return result.isEmpty() ? tmp : result;
    }
}
