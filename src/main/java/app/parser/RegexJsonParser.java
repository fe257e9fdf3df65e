/*
 * Pulls a JSON object out of page HTML with a regex and turns it into VideoInfo entries.
 * parseJsonPayload first reads a duration and a stream key from an optional metadata object. It
 * then tries a direct list of file entries. Only when that list produces nothing does it walk a
 * nested map of tracks and expand their playlist text through PlaylistParser. Both paths append to
 * the caller's list, and the fallback runs only if that list is still empty, so a caller passing a
 * non-empty list skips it.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;

/**
 * Extracts a JSON blob from page source with a regex and builds stream entries from it.
 * Falls back to parsing embedded playlists when no direct file entries are found.
 */
public class RegexJsonParser extends SourceParser {

    @Override
    public ArrayList<VideoInfo> parseResponse(Context ctx, String title, String referer, String html) {
        ArrayList<VideoInfo> results = new ArrayList<>();
        // DOTALL lets the pattern match across line breaks, and group 1 must contain the JSON
        // text.
        Pattern jsonPattern = Pattern.compile(
            CipherStrings.decrypt("", ""), Pattern.DOTALL);
        Matcher m = jsonPattern.matcher(html);
        // Only the first match is used. With no match the result is empty.
        if (m.find()) {
            parseJsonPayload(ctx, title, referer, m.group(1), results);
        }
        return results;
    }

    public void parseJsonPayload(Context ctx, String title, String referer, String json, ArrayList<VideoInfo> out) {
        try {
            JSONObject root = new JSONObject(json);
            // Without the metadata object, duration stays 0 and the stream key stays empty.
            int durationMs = 0;
            String streamKey = "";

            JSONObject meta = root.optJSONObject(CipherStrings.decrypt("", ""));
            if (meta != null) {
                durationMs = meta.optInt(CipherStrings.decrypt("", "")) * 1000;
                streamKey = meta.optString(CipherStrings.decrypt("", ""));
            }

            // Failures in the direct path are caught here so that the fallback below can still
            // run.
            try {
                JSONObject layer = root.getJSONObject(CipherStrings.decrypt("", ""));
                JSONObject server = layer.getJSONObject(CipherStrings.decrypt("", ""));
                JSONArray files = server.getJSONArray(CipherStrings.decrypt("", ""));

                for (int idx = 0; idx < files.length(); idx++) {
                    JSONObject entry = files.getJSONObject(idx);
                    String streamUrl = entry.optString(CipherStrings.decrypt("", ""));
                    // Entries with no URL are skipped.
                    if (!TextUtils.isEmpty(streamUrl)) {
                        // A missing quality label falls back to a default label before being
                        // parsed.
                        String qualityLabel = entry.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        int quality = VideoInfo.parseResolution(qualityLabel);
                        VideoInfo info = DownloadUtils.buildHttpTask(streamUrl, referer, title,
                            quality, durationMs, streamKey);
                        out.add(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!out.isEmpty()) return;

            // Any missing level here throws into the outer catch, leaving the list as it is.
            JSONObject dataLayer = root.getJSONObject(CipherStrings.decrypt("", ""));
            JSONObject mediaData = dataLayer.getJSONObject(CipherStrings.decrypt("", ""));
            JSONObject streams = mediaData.getJSONObject(CipherStrings.decrypt("", ""));
            JSONObject hls = streams.getJSONObject(CipherStrings.decrypt("", ""));

            Iterator<String> keys = hls.keys();
            while (keys.hasNext()) {
                JSONObject track = hls.getJSONObject(keys.next());
                if (track.has(CipherStrings.decrypt("", ""))) {
                    String raw = track.getString(CipherStrings.decrypt("", ""));
                    // Passes 720 and the output list along with the raw playlist text.
                    ArrayList<DownloadRequest> parsed = PlaylistParser.parsePlaylist(
                        ctx, 720, raw, out);
                    if (parsed != null) {
                        for (DownloadRequest dr : parsed) {
                            // Requests holding no items are skipped.
                            if (dr.getItemCount() > 0) {
                                // The serialized request stands in as the URL, and its max size is
                                // passed where quality goes.
                                VideoInfo vi = DownloadUtils.buildHttpTask(
                                    dr.toJsonString(), referer, title,
                                    dr.getMaxSize(), durationMs, streamKey);
                                // When no duration is known, the ratio is stored as the file size,
                                // truncated to int.
                                if (durationMs == 0 && dr.getRatio() > 0) {
                                    vi.setFileSize((int) dr.getRatio());
                                }
                                // The quality set in the builder call is replaced by the request's
                                // source value.
                                vi.setQuality(dr.getSource());
                                out.add(vi);
                            }
                        }
                    }
                    // Stops after the first track whose playlist leaves entries in the list.
                    if (!out.isEmpty()) break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
