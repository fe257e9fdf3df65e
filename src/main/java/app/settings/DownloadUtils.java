/*
 * Static helpers for a download flow: reduce a URL to prefix plus host, read a resume offset from
 * a partial-content response, read or clear the clipboard's first item, and fill VideoInfo objects
 * for plain and playlist-style tasks. Failures are caught and printed, then turned into an empty
 * string, 0 or no action rather than rethrown.
 */
package app.settings;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.net.HttpResponse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

public class DownloadUtils {
    /**
     * Cuts the URL at the first slash found from index 8 onward, so slashes near the start of the
     * string are skipped. It then rebuilds the URL as one of two prefixes plus the host, choosing
     * the prefix by whether the input began with a given string. If the URI fails to parse or has
     * no host, the truncated URL is returned unchanged. An empty or null URL gives an empty
     * string.
     */
    public static String getHostUrl(String url) {

        if(TextUtils.isEmpty(url)){
            return "";
        }
        boolean hasPrefix=url.startsWith(CipherStrings.readEncryptedString("",""));
        int pathIndex = url.indexOf('/', 8);
        if (pathIndex != -1) {
            url = url.substring(0, pathIndex);
        }
        URI uri=null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String host = uri != null ? uri.getHost() : null;
        if(host!=null&&!host.isEmpty()){
            if(hasPrefix){
                url = CipherStrings.readEncryptedString("","") + host;
            }else{
                url = CipherStrings.readEncryptedString("","") + host;
            }
        }
        return url;
    }
    /**
     * Only a 206 response is read. The header value is split, and the second part is parsed as the
     * start offset. Fewer than two parts, a non-numeric part, a null response or any other status
     * all give 0.
     */
    public static long parseRangeStart(HttpResponse response) {
        try {
            if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_PARTIAL) {
                String[] parts = response.getHeader(CipherStrings.readEncryptedString("",""), "")
                        .split(CipherStrings.readEncryptedString("",""));
                if (parts.length >= 2) {
                    return Long.parseLong(parts[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Synchronized across all callers. A null manager is looked up from the Context. No clip, no
     * item or no text ends in the catch, which returns an empty string.
     */
    public static synchronized String getClipboardText(Context context, ClipboardManager clipboardManager) {

        try {
            if(clipboardManager==null){
                clipboardManager = (ClipboardManager)context.getSystemService(CipherStrings.readEncryptedString("",""));
            }
            return clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Same as buildTaskWithTag with an empty tag as the description.
     */
    public static VideoInfo buildTask(String json, String title, int resolution, String url, String thumbnail){
        return buildTaskWithTag(json,title,resolution,url,thumbnail,"");
    }
    public static VideoInfo buildTaskWithTag(String json, String title, int resolution, String url, String thumbnail, String tag){

        VideoInfo task = new VideoInfo();
        task.setJson(json);
        task.setTitle(title);
        task.setResolution(resolution);
        task.setUrl(url);
        task.setThumbnail(thumbnail);
        task.setDescription(tag);
        return task;
    }
    public static VideoInfo buildHttpTask(String json,String title,String thumbnail,int durationMs,
                                           int sizeBytes,String artist){
        return buildHttpTaskWithTag(json,title,thumbnail,durationMs,sizeBytes,artist,"");
    }
    /**
     * Resolution is 2 unless durationMs is exactly 10, which gives 4. The URL comes from
     * CipherStrings rather than a parameter, and the playlist flag is always set.
     */
    public static VideoInfo buildHttpTaskWithTag(String json,String title,String thumbnail,
                                                  int durationMs,int sizeBytes,String artist,String tag){

        VideoInfo task = new VideoInfo();
        task.setJson(json);
        task.setTitle(title);
        int resolution=2;
        if(durationMs==10)resolution=4;
        task.setResolution(resolution);
        task.setUrl(CipherStrings.readEncryptedString("",""));
        task.setThumbnail(thumbnail);
        task.setDuration(durationMs);
        task.setFileSize(sizeBytes);
        task.setAuthor(artist);
        task.setDescription(tag);
        task.setPlaylist(true);
        return task;
    }
    /**
     * Writes an empty plain-text clip only when the current clipboard text is non-empty, so an
     * already-empty clipboard is left as it is.
     */
    public static void clearClipboard(Context context,ClipboardManager clipboardManager){

        try {
            if(clipboardManager==null){
                clipboardManager = (ClipboardManager)context.getSystemService(CipherStrings.readEncryptedString("",""));
            }
            if(!TextUtils.isEmpty(getClipboardText(context,clipboardManager))){
                clipboardManager.setPrimaryClip(ClipData.newPlainText("",""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
