/*
 * Turns a JSON response into VideoInfo download entries, one for each qualifying quality key in
 * each parsed block. parseResponse handles two layouts, a member holding an object or a member
 * holding an array of blocks. It hands each block it reaches to parseEntries, which appends to a
 * shared output list. If walking the JSON throws, the raw text is also passed to collectItems.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;

/**
 * Parses keyed JSON responses containing stream URLs.
 * Handles both object-wrapped and array-wrapped JSON structures.
 */
public class KeyedJsonParser extends SourceParser {

    public static String cachedSource;
    public static String defaultValue = "";

    @Override
    public ArrayList<VideoInfo> parseResponse(Context ctx, String title, String referer, String json) {
        ArrayList<VideoInfo> out = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            // The nested member may be an object or an array. In the array case only its first
            // element is parsed.
            if (root.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                JSONObject dataBlock = root.getJSONObject(CipherStrings.decrypt("", ""));
                if (dataBlock.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                    parseEntries(dataBlock.getJSONObject(CipherStrings.decrypt("", "")), out, referer);
                } else {
                    JSONArray arr = dataBlock.getJSONArray(CipherStrings.decrypt("", ""));
                    parseEntries(arr.getJSONObject(0), out, referer);
                }
            } else if (root.opt(CipherStrings.decrypt("", "")) instanceof JSONArray) {
                JSONArray blocks = root.getJSONArray(CipherStrings.decrypt("", ""));
                // Blocks without the expected array member are skipped, and of each matching array
                // only element 0 is read.
                for (int x = 0; x < blocks.length(); x++) {
                    JSONObject block = blocks.getJSONObject(x);
                    if (block.opt(CipherStrings.decrypt("", "")) instanceof JSONArray) {
                        JSONArray entries = block.getJSONArray(CipherStrings.decrypt("", ""));
                        parseEntries(entries.getJSONObject(0), out, referer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Entries added before the failure stay in the list, and collectItems' results are
            // appended after them.
            out.addAll(collectItems(referer, json, title, 0, ""));
        }
        return out;
    }

    /** Adds one entry per matching quality key of a single parsed block. */
    private void parseEntries(JSONObject block, ArrayList<VideoInfo> results, String ref) {
        try {
            String headers = "";
            // The header value comes from the first stream only. If that lookup fails, headers
            // stays empty and the block is still parsed.
            try {
                JSONArray streams = block.getJSONArray(CipherStrings.decrypt("", ""));
                headers = streams.getJSONObject(0).optString(CipherStrings.decrypt("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String title = block.optString(CipherStrings.decrypt("", ""));
            JSONObject qualities = block.getJSONObject(CipherStrings.decrypt("", ""));
            // Duration is read in seconds and stored in milliseconds. A missing value gives 0.
            int dur = block.optInt(CipherStrings.decrypt("", "")) * 1000;
            Iterator<String> keys = qualities.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith(CipherStrings.decrypt("", ""))) {
                    // The first four characters of the key are dropped and the rest is parsed as a
                    // resolution; a key ending in 720 yields parseResolution("720").
                    int quality = VideoInfo.parseResolution(key.substring(4));
                    String dl = qualities.getString(key);
                    results.add(DownloadUtils.buildHttpTask(dl, ref, title, quality, dur, headers));
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the entries already appended for this block.
            e.printStackTrace();
        }
    }
}
