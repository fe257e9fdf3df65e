/*
 * Turns a JSON array of media entries into at most one download task. Each entry's field goes
 * through a fixed chain of string replacements and is split, and the first part is base64-decoded
 * into a URL. An optional second part is decoded and appended as a token. Only the URL from the
 * last entry survives the loop. That URL is requested with two headers, and a task is built only
 * when the response succeeds and a response header starts with a decrypted prefix. findBaseUrl
 * supplies the last argument given to the task builder, and any exception yields an empty list.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.AppConfig;
import app.settings.DownloadUtils;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Base64SourceParser extends SourceParser {

    /**
     * Builds AppConfig's API base plus the first match of a decrypted pattern in tar plus a
     * decrypted suffix. It returns "" when nothing matches, when the match is empty, or when
     * compiling or matching throws.
     */
    private String findBaseUrl(Context context,String tar){
        String rv = "";
        try {
            Pattern pattern = Pattern.compile(CipherStrings.decrypt("",""));
            Matcher matcher = pattern.matcher(tar);
            if(matcher.find()) {
                String tag = matcher.group(0);
                if(!TextUtils.isEmpty(tag)){
                    rv = AppConfig.getApiBase(context)+tag+CipherStrings.decrypt("","");
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return rv;
    }

    /**
     * medias must parse as a JSON array, or the outer catch returns an empty list. The result
     * holds zero or one task, because only the final url is requested.
     */
    public ArrayList<VideoInfo> parseBase64Links(Context context, String dest, String link, String medias) {
        ArrayList<VideoInfo> tasks = new ArrayList<>();
        try {
            JSONArray mediaArray = new JSONArray(medias);
            // Declared outside the loop, so each entry overwrites it and only the last entry's URL
            // reaches the request below.
            String url = "";
            for (int i = 0; i < mediaArray.length(); i++) {
                JSONObject mediaObj = mediaArray.getJSONObject(i);
                String base64Url = mediaObj.optString(CipherStrings.decrypt("", ""));
                // The five replacements run in this order, and each one sees the output of the
                // ones before it, so reordering them can change what gets decoded.
                base64Url = base64Url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                base64Url = base64Url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                base64Url = base64Url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                base64Url = base64Url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                base64Url = base64Url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                // When the separator is absent the array has one element, so only the URL part is
                // decoded and no token is appended.
                String[] base64UrlArray = base64Url.split(CipherStrings.decrypt("", ""));
                //Finding url
                byte[] decodedValue = Base64.decode(base64UrlArray[0], Base64.DEFAULT);
                // The decoded bytes are read as UTF-8. Invalid base64 makes Base64.decode throw
                // IllegalArgumentException, which the outer catch turns into an empty result.
                url = new String(decodedValue, StandardCharsets.UTF_8);
                // A URL without the decrypted prefix is treated as relative and joined to the host
                // of link.
                if (!url.startsWith(CipherStrings.decrypt("", ""))) {
                    String hostUrl = DownloadUtils.getHostUrl(link);
                    url = hostUrl + url;
                }
                // The optional second part is decoded the same way and appended after a decrypted
                // separator.
                if (base64UrlArray.length > 1) {
                    byte[] decodedToken = Base64.decode(base64UrlArray[1], Base64.DEFAULT);
                    String token = new String(decodedToken, StandardCharsets.UTF_8);
                    url = url + CipherStrings.decrypt("", "") + token;
                }
            }
            // An empty url means the array was empty or the last entry decoded to nothing, so no
            // request is made.
            if (!TextUtils.isEmpty(url)) {
                String dest1 = findBaseUrl(context,url);
                HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).
                        addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")).
                        addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context)).build();
                HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String mimeType = response.header(CipherStrings.decrypt("", ""));
                    // A missing or empty header, or one with a different prefix, silently drops
                    // the result.
                    if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith(CipherStrings.decrypt("", ""))) {
                        // prefer the final URL after redirects
                        String tag = response.request().url().toString();
                        // Falls back to the requested URL when the final request URL is empty.
                        if (TextUtils.isEmpty(tag) || tag.equals(url)) {
                            tag = url;
                        }
                        // The quality is fixed at 720 whatever the response holds.
                        int quality = 720;
                        VideoInfo task = DownloadUtils.buildHttpTask(tag, link, dest, quality, 0, dest1);
                        // The value from parseRangeStart is stored through setTimestamp only when
                        // it is positive.
                        long size = DownloadUtils.parseRangeStart(response);
                        if (size > 0) {
                            task.setTimestamp(size);
                        }
                        task.setChannel(UserAgentConfig.getUserAgent(context));
                        tasks.add(task);
                    } //ignore invalid
                }
                response.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }
}
