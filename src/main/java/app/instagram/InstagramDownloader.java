/*
 * Turns a shared media link into a ResourceGroup of downloadable files and reports the outcome on
 * the EventBus. handleUrl is the entry point. It sorts the link into one of three shapes, then
 * either acts inline or submits work to TaskExecutor, where resolveShortLink, fetchMediaInfo or
 * loadMedia make blocking HTTP calls. loadMedia chains fallbacks: a page scrape, then
 * loadMediaWithCookies, then fetchMediaInfoByPath or an external fallback, and it stops at the
 * first that yields a result. Each success posts a DownloadCommandEvent with code 1 and then a
 * ResetEvent. Failure handlers such as reportFailure clear AppState and one PrefsStore entry
 * before posting code 112 or 115.
 */
package app.instagram;

import app.events.DownloadCommandEvent;
import app.events.ResetEvent;
import app.event.ResultEvent;

import app.auth.AuthChecker;

import net.http.HttpRequest;
import net.http.HttpResponse;
import net.http.RequestParams;

import app.ids.CipherStrings;

import app.ads2.AdConfig;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.DiagnosticLogger;
import app.util2.EventReporter;

import app.download.util.AppSettings;
import app.download.util.ShareHelper;
import app.download.util.ToastHelper;
import app.download.util.PrefsStore;

import app.ids.ResourceIds;

import app.settings.UserAgentConfig;
import app.settings.TaskExecutor;

import app.model3.AppState;
import app.model3.Attachment;
import app.model3.ResourceGroup;

import app.db.RecordStore;

import app.login.LoginHelper;

import app.links.LinkChecker;

import app.network.CryptoHelper;
import app.network.HttpHelper;

import app.util.TextCleaner;

import build.BuildHelper;

import app.download.support.MediaRecordHelper;

import app.diagnostics.UsageTracker;

import net.garrobex.ClientFactory;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;

/**
 * Has no instance fields. All state it reads or changes lives in AppState, PrefsStore, RecordStore
 * and the event bus, so results reach callers only through posted events.
 */
public class InstagramDownloader {

    /**
     * Ends a failed attempt. It clears the running flag, the last message and one stored
     * preference, posts a code 112 event with no group, hands the link to
     * AuthChecker.handleFallback, then posts ResetEvent. fetchMediaInfo schedules it on the UI
     * thread.
     */
    private static void reportFailure(Activity context, String url) {
        AppState.running = false;
        AppState.lastMessage = null;
        PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
        EventBus.getDefault().post(new DownloadCommandEvent(null, 112, url));
        AuthChecker.handleFallback(context, url);
        EventBus.getDefault().post(new ResetEvent());
    }

    /**
     * Runs the same steps in the same order as reportFailure. It is scheduled on the UI thread
     * when fetchMediaInfoByPath fails.
     */
    private static void reportFailureRetry(Activity context, String url) {
        AppState.running = false;
        AppState.lastMessage = null;
        PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
        EventBus.getDefault().post(new DownloadCommandEvent(null, 112, url));
        AuthChecker.handleFallback(context, url);
        EventBus.getDefault().post(new ResetEvent());
    }

    /**
     * Rebuilds a page address from the link, downloads it and lets ResponseLoader pull a
     * ResourceGroup out of the cleaned body. It returns true only when that group has a non-empty
     * url, after posting the code 1 event and ResetEvent. Any exception, including a separator
     * missing from the string being cut, is caught and gives false.
     */
    private boolean tryParseHtmlPage(Activity context, String url) {
        boolean success = false;

        try {
            String pageUrl;
            // Tries three markers in turn and keeps the position of the first one found.
            int idx = url.indexOf(CipherStrings.decrypt("", ""));
            if (idx < 0) {
                idx = url.indexOf(CipherStrings.decrypt("", ""));
            }
            if (idx < 0) {
                idx = url.indexOf(CipherStrings.decrypt("", ""));
            }

            // A marker found after position 0 means the link carries extra leading text. The
            // address is rebuilt from a fixed prefix plus everything from the marker on, then cut
            // at the last separator and given a fixed suffix. A marker at position 0 or none at
            // all takes the else branch.
            if (idx > 0) {
                pageUrl = CipherStrings.decrypt("", "") + url.substring(idx);
                pageUrl = pageUrl.substring(0, pageUrl.lastIndexOf(CipherStrings.decrypt("", ""))) + CipherStrings.decrypt("", "");
            } else {
                // If the separator does not occur, lastIndexOf gives -1 and substring(0, -1)
                // throws. The catch below turns that into a false result.
                pageUrl = url.substring(0, url.lastIndexOf(CipherStrings.decrypt("", ""))) + CipherStrings.decrypt("", "");
            }

            HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                    .url(pageUrl)
                    .build();
            // Blocking call. Callers run this method on a TaskExecutor thread.
            HttpResponse response = ClientFactory.defaultClient().newCall(httpRequest).execute();
            String body = TextCleaner.cleanText(response.body().string());
            ResponseLoader loader = new ResponseLoader(context, url, body);
            ResourceGroup attachment = loader.getConfig();
            // A group without a url counts as no result, so loadMedia goes on to its next
            // fallback.
            if (attachment != null && !TextUtils.isEmpty(attachment.url)) {
                EventBus.getDefault().post(new DownloadCommandEvent(attachment, 1, url));
                EventBus.getDefault().post(new ResetEvent());
                success = true;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Asks a remote service for media details of a link and, on success, builds, stores and
     * announces a ResourceGroup. isVideo only chooses which of two values goes into the request
     * payload. If any step fails or the reply status is not 200, reportFailure runs on the UI
     * thread.
     */
    private void fetchMediaInfo(Activity context, String url, boolean isVideo) {
        boolean success = false;
        try {
            // Drops everything from the first query marker on. A marker at position 0 leaves the
            // link whole.
            int qIdx = url.indexOf(CipherStrings.decrypt("", ""));
            String path;
            if (qIdx > 0) {
                path = url.substring(0, qIdx);
            } else {
                path = url;
            }

            // The payload is a two-field JSON object: the trimmed link and a type value chosen by
            // isVideo.
            JSONObject payload = new JSONObject();
            payload.put(CipherStrings.decrypt("", ""), path);
            payload.put(CipherStrings.decrypt("", ""), isVideo
                    ? CipherStrings.decrypt("", "")
                    : CipherStrings.decrypt("", ""));

            // The payload is encrypted with CryptoHelper and then URL-encoded, so it can sit as
            // the last value of the form-style body built next.
            String encrypted = CryptoHelper.encrypt(context, payload.toString());
            String encoded = URLEncoder.encode(encrypted, CipherStrings.decrypt("", ""));
            String bodyStr = CipherStrings.decrypt("", "") + getPrimaryHost() + CipherStrings.decrypt("", "") +
                    CipherStrings.decrypt("", "") +
                    CipherStrings.decrypt("", "") + "88" + CipherStrings.decrypt("", "") + encoded;

            // The body names getPrimaryHost, but the request goes to getSecondaryHost. Both hosts
            // depend on BuildHelper.isModernDevice.
            String responseStr = HttpHelper.post(context, getSecondaryHost(), bodyStr);
            JSONObject json = new JSONObject(responseStr);
            // optInt returns 0 when the field is absent, so a reply without a status field is
            // treated as failure.
            if (json.optInt(CipherStrings.decrypt("", "")) == 200) {
                String decrypted = CryptoHelper.decrypt(context, json.getString(CipherStrings.decrypt("", "")));
                JSONObject data = new JSONObject(decrypted);

                // fileName keeps the original link. The later RecordStore.hasName check uses this
                // same value as its key.
                ResourceGroup attachment = new ResourceGroup();
                attachment.fileName = url;
                attachment.cover = data.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                attachment.thumbnail = data.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                // source is copied from thumbnail, not read from the reply.
                attachment.source = attachment.thumbnail;
                attachment.category = data.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                attachment.label = attachment.getBaseUrl(context);

                // Walks each file entry. A non-empty alternate value switches the item to the
                // alternate path and keeps that value as its mime type.
                JSONArray files = data.getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < files.length(); i++) {
                    Attachment item = new Attachment();
                    JSONObject f = files.getJSONObject(i);
                    item.setName(f.getString(CipherStrings.decrypt("", "")));
                    String altPath = f.optString(CipherStrings.decrypt("", ""), "");
                    if (!TextUtils.isEmpty(altPath)) {
                        item.setMimeType(altPath);
                        item.setUseAltPath(true);
                    }
                    // Each item's path is built from the group thumbnail and the item's own flag.
                    // Two items with the same flag can therefore get names from the same inputs.
                    item.setPath(ShareHelper.generateFileName(context, attachment.thumbnail, item.isUseAltPath()));

                    // The group url becomes the name of the first file that has one. Later files
                    // do not replace it.
                    if (TextUtils.isEmpty(attachment.url)) {
                        attachment.url = item.getName();
                    }
                    if (TextUtils.isEmpty(attachment.localPath) && item.isUseAltPath()) {
                        attachment.localPath = item.getMimeType();
                    }

                    attachment.files.add(item);
                    if (TextUtils.isEmpty(attachment.url)) {
                        attachment.url = item.getName();
                    }
                }

                // With one or more files, localPath ends up as the JSON array of all items. For
                // example, two files give "[{...},{...}]".
                if (!attachment.files.isEmpty()) {
                    JSONArray savedFiles = new JSONArray();
                    for (Attachment item : attachment.files) {
                        savedFiles.put(item.toJson());
                    }
                    attachment.localPath = savedFiles.toString();
                }

                attachment.title = data.optString(CipherStrings.decrypt("", ""));

                // The group's source type picks which flag is passed when building extra. Type 1
                // uses the alternate form.
                if (attachment.getSourceType() == 1) {
                    attachment.extra = ShareHelper.generateFileName(context, attachment.thumbnail, true);
                } else {
                    attachment.extra = ShareHelper.generateFileName(context, attachment.thumbnail, false);
                }

                // Only the first result for a link is saved and announced with ResultEvent. A
                // repeat request for the same link skips both but still posts the download event
                // below.
                if (!RecordStore.getInstance().hasName(context, url)) {
                    RecordStore.getInstance().save(context, attachment);
                    EventBus.getDefault().post(new ResultEvent().withResult(attachment));
                }

                // Posted whether or not the record already existed, then followed by ResetEvent.
                EventBus.getDefault().post(new DownloadCommandEvent(attachment, 1, url));
                EventBus.getDefault().post(new ResetEvent());
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // success stays false on an exception and on a status other than 200.
        if (!success) {
            context.runOnUiThread(() -> reportFailure(context, url));
        }
    }

    /**
     * Same flow as fetchMediaInfo, but the payload is built from path segments of resolvedUrl, the
     * reply goes to getTertiaryHost, and a single-file reply is handled specially. On failure,
     * reportFailureRetry runs on the UI thread.
     */
    private void fetchMediaInfoByPath(Activity context, String url, String resolvedUrl) {
        boolean success = false;
        try {
            // Takes the fifth segment after splitting. With fewer segments the index throws and
            // the method goes to its failure path.
            String mediaId = resolvedUrl.split(CipherStrings.decrypt("", ""))[4];
            // Accepts only ids of 10 to 12 characters. An 11-character segment passes, while a
            // 9-character one throws here and ends in reportFailureRetry.
            if (mediaId.length() < 10 || mediaId.length() > 12) {
                throw new Exception(CipherStrings.decrypt("", ""));
            }

            JSONObject payload = new JSONObject();
            payload.put(CipherStrings.decrypt("", ""), mediaId);
            // The second field is the fourth segment of the same split.
            payload.put(CipherStrings.decrypt("", ""),
                    resolvedUrl.split(CipherStrings.decrypt("", ""))[3]);

            String encrypted = CryptoHelper.encrypt(context, payload.toString());
            String encoded = URLEncoder.encode(encrypted, CipherStrings.decrypt("", ""));
            String bodyStr = CipherStrings.decrypt("", "") + getPrimaryHost() + CipherStrings.decrypt("", "") +
                    CipherStrings.decrypt("", "") +
                    CipherStrings.decrypt("", "") + "88" + CipherStrings.decrypt("", "") + encoded;

            String responseStr = HttpHelper.post(context, getTertiaryHost(), bodyStr);
            JSONObject json = new JSONObject(responseStr);
            if (json.optInt(CipherStrings.decrypt("", "")) == 200) {
                String decrypted = CryptoHelper.decrypt(context, json.getString(CipherStrings.decrypt("", "")));
                JSONObject data = new JSONObject(decrypted);

                ResourceGroup attachment = new ResourceGroup();
                attachment.fileName = url;
                attachment.cover = data.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                attachment.thumbnail = data.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                attachment.source = attachment.thumbnail;
                attachment.category = data.getJSONObject(CipherStrings.decrypt("", "")).optString(CipherStrings.decrypt("", ""));
                attachment.label = attachment.getBaseUrl(context);

                JSONArray files = data.getJSONArray(CipherStrings.decrypt("", ""));
                // Exactly one entry sets url and localPath straight from that entry and builds no
                // Attachment list. Any other count goes through the per-item loop used by
                // fetchMediaInfo.
                if (files.length() == 1) {
                    attachment.url = files.getJSONObject(0).getString(CipherStrings.decrypt("", ""));
                    attachment.localPath = files.getJSONObject(0).optString(CipherStrings.decrypt("", ""), "");
                } else {
                    // With an empty array this loop adds nothing, so url stays unset.
                    for (int i = 0; i < files.length(); i++) {
                        Attachment item = new Attachment();
                        JSONObject f = files.getJSONObject(i);
                        item.setName(f.getString(CipherStrings.decrypt("", "")));
                        String altPath = f.optString(CipherStrings.decrypt("", ""), "");
                        if (!TextUtils.isEmpty(altPath)) {
                            item.setMimeType(altPath);
                            item.setUseAltPath(true);
                        }
                        item.setPath(ShareHelper.generateFileName(context, attachment.thumbnail, item.isUseAltPath()));

                        if (TextUtils.isEmpty(attachment.url)) {
                            attachment.url = item.getName();
                        }
                        if (TextUtils.isEmpty(attachment.localPath) && item.isUseAltPath()) {
                            attachment.localPath = item.getMimeType();
                        }

                        attachment.files.add(item);
                        if (TextUtils.isEmpty(attachment.url)) {
                            attachment.url = item.getName();
                        }
                    }
                    if (!attachment.files.isEmpty()) {
                        JSONArray savedFiles = new JSONArray();
                        for (Attachment item : attachment.files) {
                            savedFiles.put(item.toJson());
                        }
                        attachment.localPath = savedFiles.toString();
                    }
                }

                attachment.title = data.optString(CipherStrings.decrypt("", ""));

                if (attachment.getSourceType() == 1) {
                    attachment.extra = ShareHelper.generateFileName(context, attachment.thumbnail, true);
                } else {
                    attachment.extra = ShareHelper.generateFileName(context, attachment.thumbnail, false);
                }

                // Saves and announces only when no record exists for this link yet. The download
                // event below is posted either way.
                if (!RecordStore.getInstance().hasName(context, url)) {
                    RecordStore.getInstance().save(context, attachment);
                    EventBus.getDefault().post(new ResultEvent().withResult(attachment));
                }

                EventBus.getDefault().post(new DownloadCommandEvent(attachment, 1, url));
                EventBus.getDefault().post(new ResetEvent());
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including the id-length check, lands here.
        if (!success) {
            context.runOnUiThread(() -> reportFailureRetry(context, url));
        }
    }

    /**
     * Resolves a short link through a service keyed by the fifth path segment. On success it
     * continues in loadMediaFromUrl. Runs only from handleUrl's logged-in branch, on a
     * TaskExecutor thread.
     */
    private void resolveShortLink(Activity context, String url) {
        try {
            // A link with fewer segments throws here and is handled by the catch below.
            String code = url.split(CipherStrings.decrypt("", ""))[4];
            String requestUrl = CipherStrings.decrypt("", "") + code;
            // The request carries the code in one header and three values from AppSettings in
            // others.
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(requestUrl)
                    .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + code)
                    .addHeader(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getEmail())
                    .addHeader(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getAddress())
                    .addHeader(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getPhone())
                    .build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            // Only a successful status is parsed. The nested path must exist, or getJSONObject
            // throws and the catch reports failure.
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject json = new JSONObject(body);
                String mediaUrl = json.getJSONObject(CipherStrings.decrypt("", ""))
                        .getJSONObject(CipherStrings.decrypt("", ""))
                        .getString(CipherStrings.decrypt("", ""));
                // The media url from the reply gets a fixed prefix and becomes the address
                // loadMediaFromUrl calls. The original link is passed along so events still name
                // it.
                loadMediaFromUrl(context, url, CipherStrings.decrypt("", "") + mediaUrl);
            } else {
                // ResetEvent is posted before the failure event, the reverse of reportFailure's
                // order.
                EventBus.getDefault().post(new ResetEvent());
                int resultCode = 112;
                // A 404 can turn the result into code 115 when AuthChecker allows a retry.
                // Otherwise it shows the failure toast and keeps code 112. Other error statuses
                // keep 112 with no toast.
                if (response.code() == 404) {
                    if (AuthChecker.shouldRetry(context, url)) {
                        AuthChecker.applyRetry(context, url);
                        resultCode = 115;
                    } else {
                        ToastHelper.showToast(context, context.getString(ResourceIds.download_failed), Toast.LENGTH_SHORT);
                    }
                }
                AppState.running = false;
                AppState.lastMessage = null;
                PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
                EventBus.getDefault().post(new DownloadCommandEvent(null, resultCode, url));
            }
        } catch (Exception e) {
            // Parse or network errors post ResetEvent here and then run reportErrorAndReset on the
            // UI thread.
            e.printStackTrace();
            EventBus.getDefault().post(new ResetEvent());
            context.runOnUiThread(() -> reportErrorAndReset(context, url));
        }
    }

    /**
     * Main path for ordinary links, run on a TaskExecutor thread. A logged-in user first has the
     * page scanned for embedded JSON; otherwise tryParseHtmlPage runs. If that yields nothing,
     * loadMediaWithCookies is tried. Then either fetchMediaInfoByPath, a browser fallback or the
     * download page takes over.
     */
    private void loadMedia(Activity context, String url) {
        try {
            // Login state decides both this first step and the fallback chosen after
            // loadMediaWithCookies.
            if (LoginHelper.isLoggedIn()) {
                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(url)
                        .addParam(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addParam(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addParam(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addParam(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                        .addParam(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context))
                        .build();
                HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
                String body = response.body().string();
                // DOTALL lets group 1 span line breaks, so a multi-line JSON block inside the page
                // can still be captured whole.
                Pattern filePattern = Pattern.compile(CipherStrings.decrypt("", ""), Pattern.DOTALL);
                Matcher matcher = filePattern.matcher(body);
                // Kept across matches: a later match without either key reuses the last found object
                JSONObject results = null;
                // Each match is tried in page order. A match that fails to parse throws inside the
                // inner try and the loop moves on to the next.
                while (matcher.find()) {
                    try {
                        JSONObject jsonObject = new JSONObject(matcher.group(1));
                        if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                            results = jsonObject.getJSONObject(CipherStrings.decrypt("", "")).getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0);
                        } else if (jsonObject.has(CipherStrings.decrypt("", ""))) {
                            results = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                        }
                        // The first match that ResponseParser turns into a non-null group ends the
                        // method. If no match does, control falls through to the direct-path step
                        // below.
                        if (results != null) {
                            ResponseParser instance = ResponseParser.getInstance();
                            ResourceGroup attachment = instance.buildResult(context, url, results);
                            if (attachment != null) {
                                EventBus.getDefault().post(new DownloadCommandEvent(attachment, 1, url));
                                EventBus.getDefault().post(new ResetEvent());
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // true means the success events were already posted.
                boolean cont = tryParseHtmlPage(context, url);
                if (cont) {
                    return;
                }
            }
            // Finds the first of three markers again, to rebuild a direct page path for
            // loadMediaWithCookies.
            int pIdx = url.indexOf(CipherStrings.decrypt("", ""));
            if (pIdx < 0) {
                pIdx = url.indexOf(CipherStrings.decrypt("", ""));
            }
            if (pIdx < 0) {
                pIdx = url.indexOf(CipherStrings.decrypt("", ""));
            }
            String directPath;
            // A marker at position 0 or none leaves the link unchanged.
            if (pIdx > 0) {
                directPath = CipherStrings.decrypt("", "") + url.substring(pIdx);
            } else {
                directPath = url;
            }
            // Reached after the earlier steps found nothing. The branches below run only when the
            // cookie-based request also gives no result.
            if (!loadMediaWithCookies(context, url, directPath)) {
                if (!LoginHelper.isLoggedIn()) {
                    // A matching ad host name sends logged-out users to fetchMediaInfoByPath on
                    // this same thread. Any other host gets the browser fallback on the UI thread.
                    if (AdConfig.getHostName(context).equals(CipherStrings.decrypt("", ""))) {
                        fetchMediaInfoByPath(context, url, directPath);
                    } else {
                        context.runOnUiThread(() -> fallbackOpenBrowser(context, url));
                    }
                } else {
                    // The download page opens on the UI thread. The state below is cleared right
                    // away on this thread, which may happen before the page appears.
                    context.runOnUiThread(() -> openDownloadPage(context, url));
                    AppState.running = false;
                    AppState.lastMessage = null;
                    PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
                }
            }
        } catch (Exception e) {
            // Errors from the steps above, such as the page request, land here. The message text
            // decides between the retry path and the generic error toast.
            e.printStackTrace();
            EventBus.getDefault().post(new ResetEvent());
            int resultCode = 112;
            // Only an exception message with a specific text may lead to code 115 through
            // AuthChecker. Any other exception shows the download_error toast and keeps code 112.
            if (e.getMessage() != null && e.getMessage().contains(CipherStrings.decrypt("", ""))) {
                if (AuthChecker.shouldRetry(context, url)) {
                    AuthChecker.applyRetry(context, url);
                    resultCode = 115;
                } else {
                    ToastHelper.showToast(context, context.getString(ResourceIds.download_failed), Toast.LENGTH_SHORT);
                }
            } else {
                ToastHelper.showToast(context, context.getString(ResourceIds.download_error), Toast.LENGTH_SHORT);
            }
            AppState.running = false;
            AppState.lastMessage = null;
            PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
            EventBus.getDefault().post(new DownloadCommandEvent(null, resultCode, url));
        }
    }

    /**
     * Fetches a media record from apiUrl and builds the group with ResponseParser.buildResultList.
     * On success it posts code 1; otherwise reportErrorAndReset runs on the UI thread. ResetEvent
     * is posted after both outcomes.
     */
    private void loadMediaFromUrl(Activity context, String url, String apiUrl) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(apiUrl)
                    .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                    .addHeader(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getEmail())
                    .addHeader(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getAddress())
                    .addHeader(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getPhone())
                    .build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            String body = response.body().string();
            JSONObject mediaObj = new JSONObject(body);
            // Only the first element of the reply array is used. An empty array throws and ends in
            // the catch.
            JSONObject item = mediaObj.getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0);
            ResponseParser instance = ResponseParser.getInstance();
            ResourceGroup attachment = instance.buildResultList(context, url, item);
            // A group without a url counts as failure, like a null group.
            if (attachment != null && !TextUtils.isEmpty(attachment.url)) {
                EventBus.getDefault().post(new DownloadCommandEvent(attachment, 1, url));
            } else {
                context.runOnUiThread(() -> reportErrorAndReset(context, url));
            }
            // Posted after the success or failure branch, so listeners always get a reset once the
            // reply was parsed.
            EventBus.getDefault().post(new ResetEvent());
        } catch (Exception e) {
            // Network or JSON errors show only a toast on the UI thread. The state is cleared here
            // on the worker thread, and ResetEvent goes out before the code 112 event.
            e.printStackTrace();
            context.runOnUiThread(() -> showErrorToast(context));
            AppState.running = false;
            AppState.lastMessage = null;
            PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
            EventBus.getDefault().post(new ResetEvent());
            EventBus.getDefault().post(new DownloadCommandEvent(null, 112, url));
        }
    }

    /**
     * Posts a query built from the page path's fifth segment, with optional AppSettings values and
     * a token from the WebView cookie store. It then parses the reply into a ResourceGroup. The
     * request and the parsing both differ by login state. It returns true only after posting the
     * success events, and any exception gives false, so loadMedia can try its next fallback.
     */
    private boolean loadMediaWithCookies(Activity context, String url, String pageUrl) {
        try {
            // A page path with fewer segments throws and gives false.
            String code = pageUrl.split(CipherStrings.decrypt("", ""))[4];
            String formattedCode;
            RequestParams.Builder paramsBuilder = new RequestParams.Builder();
            // The login state picks how the code is wrapped and which two parameters go into the
            // body. Logged in, a format template is filled; otherwise the code sits between a
            // fixed prefix and suffix.
            if (LoginHelper.isLoggedIn()) {
                formattedCode = String.format(CipherStrings.decrypt("", ""), code);
                paramsBuilder.addParam(CipherStrings.decrypt("", ""), formattedCode);
                paramsBuilder.addParam(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else {
                formattedCode = CipherStrings.decrypt("", "") + code + CipherStrings.decrypt("", "");
                paramsBuilder.addParam(CipherStrings.decrypt("", ""), formattedCode);
                paramsBuilder.addParam(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .url(CipherStrings.decrypt("", ""))
                    .addParam(CipherStrings.decrypt("", ""), pageUrl)
                    .addParam(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context))
                    .setBody(paramsBuilder.build());
            // Optional values from AppSettings are added only when non-empty.
            if (!TextUtils.isEmpty(AppSettings.getInstance(context).getEmail())) {
                builder.addParam(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getEmail());
            }
            // CookieManager returns null when no cookies are stored for the address, and then no
            // token parameter is added.
            String cookie = CookieManager.getInstance().getCookie(CipherStrings.decrypt("", ""));
            int tokenIdx = cookie != null ? cookie.indexOf(CipherStrings.decrypt("", "")) : -1;
            if (tokenIdx >= 0) {
                // skip the cookie name to reach its value
                tokenIdx += 10;
                // The token value runs up to the next separator after its start, or to the end of
                // the cookie string if no separator follows.
                int tokenEnd = cookie.indexOf(CipherStrings.decrypt("", ""), tokenIdx);
                if (tokenEnd < 0) {
                    tokenEnd = cookie.length();
                }
                String csrf = cookie.substring(tokenIdx, tokenEnd);
                builder.addParam(CipherStrings.decrypt("", ""), csrf);
            }
            if (!TextUtils.isEmpty(AppSettings.getInstance(context).getPhone())) {
                builder.addParam(CipherStrings.decrypt("", ""), AppSettings.getInstance(context).getPhone());
            }
            HttpRequest request = builder.build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            String body = response.body().string();

            // Logged in, the reply is read down a nested path to its first element and built by
            // ResponseParser.buildResult. This branch neither saves a record nor posts
            // ResultEvent.
            if (LoginHelper.isLoggedIn()) {
                JSONObject mediaObj = new JSONObject(body);
                JSONObject item = mediaObj.getJSONObject(CipherStrings.decrypt("", ""))
                        .getJSONObject(CipherStrings.decrypt("", ""))
                        .getJSONArray(CipherStrings.decrypt("", "")).getJSONObject(0);
                ResponseParser instance = ResponseParser.getInstance();
                ResourceGroup group = instance.buildResult(context, url, item);
                // A null group returns false without posting anything, so loadMedia goes to its
                // fallback.
                if (group == null) {
                    return false;
                }
                EventBus.getDefault().post(new DownloadCommandEvent(group, 1, url));
                EventBus.getDefault().post(new ResetEvent());
                return true;
            } else {
                // Logged out, the group is built field by field from the reply, saved the first
                // time for this link and announced.
                JSONObject mediaObj = new JSONObject(body);
                JSONObject item = mediaObj.getJSONObject(CipherStrings.decrypt("", ""))
                        .getJSONObject(CipherStrings.decrypt("", ""));
                ResourceGroup group = new ResourceGroup();
                group.fileName = url;
                group.label = group.getBaseUrl(context);
                group.title = item.optString(CipherStrings.decrypt("", ""));

                // item.get throws when the key is missing, which ends the method with false. When
                // the key is present but is not an object, the cover fields are just left unset.
                if (item.get(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                    JSONObject config = item.getJSONObject(CipherStrings.decrypt("", ""));
                    group.cover = config.optString(CipherStrings.decrypt("", ""));
                    group.thumbnail = config.optString(CipherStrings.decrypt("", ""));
                    group.source = config.optString(CipherStrings.decrypt("", ""));
                    group.category = config.optString(CipherStrings.decrypt("", ""));
                }

                // One of three layouts sets the url. A boolean flag gives a direct url and
                // localPath; a nested object gives a list of entries; otherwise a single url field
                // is read.
                if (item.optBoolean(CipherStrings.decrypt("", ""))) {
                    group.url = item.optString(CipherStrings.decrypt("", ""));
                    group.localPath = item.optString(CipherStrings.decrypt("", ""));
                } else if (item.opt(CipherStrings.decrypt("", "")) instanceof JSONObject) {
                    JSONArray media = item.getJSONObject(CipherStrings.decrypt("", ""))
                            .getJSONArray(CipherStrings.decrypt("", ""));
                    // Each entry's inner object supplies a name. Its boolean flag chooses whether
                    // the alternate value becomes the mime type and whether the file name uses the
                    // alternate form.
                    for (int i = 0; i < media.length(); i++) {
                        JSONObject entry = media.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                        Attachment record = new Attachment();
                        record.setName(entry.optString(CipherStrings.decrypt("", "")));
                        if (entry.optBoolean(CipherStrings.decrypt("", ""))) {
                            record.setMimeType(entry.optString(CipherStrings.decrypt("", "")));
                            record.setUseAltPath(true);
                            record.setPath(ShareHelper.generateFileName(context, group.thumbnail, true));
                        } else {
                            record.setPath(ShareHelper.generateFileName(context, group.thumbnail, false));
                        }
                        group.files.add(record);
                        if (TextUtils.isEmpty(group.url)) {
                            group.url = record.getName();
                        }
                    }
                    // With any entries, localPath becomes the JSON array of all records, as in
                    // fetchMediaInfo.
                    if (!group.files.isEmpty()) {
                        JSONArray saved = new JSONArray();
                        for (Attachment file : group.files) {
                            saved.put(file.toJson());
                        }
                        group.localPath = saved.toString();
                    }
                } else {
                    group.url = item.optString(CipherStrings.decrypt("", ""));
                }

                // Tries to replace the title with text from a nested caption-like path. If any
                // level is missing, the exception is caught and the title read earlier stays.
                try {
                    group.title = item.getJSONObject(CipherStrings.decrypt("", ""))
                            .getJSONArray(CipherStrings.decrypt("", ""))
                            .getJSONObject(0).getJSONObject(CipherStrings.decrypt("", ""))
                            .getString(CipherStrings.decrypt("", ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The source type picks the flag for extra, the same rule as in fetchMediaInfo.
                if (group.getSourceType() == 1) {
                    group.extra = ShareHelper.generateFileName(context, group.thumbnail, true);
                } else {
                    group.extra = ShareHelper.generateFileName(context, group.thumbnail, false);
                }

                // The record is saved and ResultEvent posted only when none exists yet for this
                // link. The download event below goes out in every case.
                if (!RecordStore.getInstance().hasName(context, url)) {
                    RecordStore.getInstance().save(context, group);
                    EventBus.getDefault().post(new ResultEvent().withResult(group));
                }

                EventBus.getDefault().post(new DownloadCommandEvent(group, 1, url));
                EventBus.getDefault().post(new ResetEvent());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception.
        return false;
    }

    /**
     * Picks one of two host values by BuildHelper.isModernDevice. The result is embedded inside
     * the request body, not used as the address.
     */
    private String getPrimaryHost() {
        if (BuildHelper.isModernDevice()) {
            return CipherStrings.decrypt("", "");
        } else {
            return CipherStrings.decrypt("", "");
        }
    }

    /**
     * Address for fetchMediaInfo's request, chosen by the same device test.
     */
    private String getSecondaryHost() {
        if (BuildHelper.isModernDevice()) {
            return CipherStrings.decrypt("", "");
        } else {
            return CipherStrings.decrypt("", "");
        }
    }

    /**
     * Address for fetchMediaInfoByPath's request, chosen by the same device test.
     */
    private String getTertiaryHost() {
        if (BuildHelper.isModernDevice()) {
            return CipherStrings.decrypt("", "");
        } else {
            return CipherStrings.decrypt("", "");
        }
    }

    /**
     * Shows the failure toast, then clears state and posts code 112. Unlike reportFailure, it does
     * not call AuthChecker or post ResetEvent. Callers post ResetEvent themselves where needed.
     */
    private static void reportErrorAndReset(Activity context, String url) {
        ToastHelper.showToast(context, context.getString(ResourceIds.download_failed), Toast.LENGTH_SHORT);
        AppState.running = false;
        AppState.lastMessage = null;
        PrefsStore.getInstance(context).putString(CipherStrings.decrypt("", ""), "");
        EventBus.getDefault().post(new DownloadCommandEvent(null, 112, url));
    }

    /**
     * Wrapped so it can be passed to runOnUiThread as a lambda target.
     */
    private static void fallbackOpenBrowser(Activity context, String url) {
        AuthChecker.handleFallback(context, url);
    }

    /**
     * Run on the UI thread from loadMedia's logged-in fallback.
     */
    private static void openDownloadPage(Activity context, String url) {
        MediaRecordHelper.openInMainActivity(context, url);
    }

    /**
     * Shows the toast only. loadMediaFromUrl's catch clears the state itself.
     */
    private static void showErrorToast(Activity context) {
        ToastHelper.showToast(context, context.getString(ResourceIds.download_failed), Toast.LENGTH_SHORT);
    }

    /**
     * Adapter so the TaskExecutor lambda in handleUrl can pass an InsActivity where an Activity is
     * expected.
     */
    private void resolveShortLinkTask(InsActivity activity, String finalNormalizedUrl) {
        resolveShortLink(activity, finalNormalizedUrl);
    }

    /**
     * Passes true, which picks the first payload type value in fetchMediaInfo.
     */
    private void fetchVideoInfo(InsActivity activity, String normalizedUrl) {
        fetchMediaInfo(activity, normalizedUrl, true);
    }

    /**
     * Passes false, which picks the second payload type value in fetchMediaInfo.
     */
    private void fetchPhotoInfo(InsActivity activity, String normalizedUrl) {
        fetchMediaInfo(activity, normalizedUrl, false);
    }

    /**
     * Adapter from handleUrl's executor lambda to loadMedia.
     */
    private void loadMediaTask(InsActivity activity, String finalNormalizedUrl) {
        loadMedia(activity, finalNormalizedUrl);
    }

    /**
     * Entry point, called with an already normalized link. Links that fail either check are only
     * logged. Accepted links are reported for usage and then sent down one of three paths by their
     * shape. Most work is submitted to TaskExecutor, but the immediate failure branches and the
     * logged-in page load run on the calling thread.
     */
    public void handleUrl(InsActivity activity, String finalNormalizedUrl) {
        String url = finalNormalizedUrl;
        // Both checks must pass: LinkChecker must know the prefix and ShareHelper must accept the
        // link.
        if (LinkChecker.getInstance(activity).hasKnownPrefix(url) && ShareHelper.canOpenFile(activity, url)) {
            UsageTracker.reportValue(activity, CipherStrings.decrypt("", ""));
            // An extra report is sent only when SplashActivity marks this as the first launch. The
            // report after it is sent every time.
            if (SplashActivity.firstLaunch) {
                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

            // Links with the marker count as short links. They need login, or the matching ad host
            // for the remote-info path.
            if (UrlUtils.containsMarker(url)) {
                // Logged-in users resolve the short link on a worker thread through
                // resolveShortLink.
                if (LoginHelper.isLoggedIn()) {
                    TaskExecutor.getInstance().submit(() -> resolveShortLinkTask(activity, url));
                } else if (AdConfig.getHostName(activity).equals(CipherStrings.decrypt("", ""))) {
                    TaskExecutor.getInstance().submit(() -> fetchVideoInfo(activity, url));
                } else {
                    AppState.running = false;
                    AppState.lastMessage = null;
                    PrefsStore.getInstance(activity).putString(CipherStrings.decrypt("", ""), "");
                    EventBus.getDefault().post(new DownloadCommandEvent(null, 112, url));
                    AuthChecker.handleFallback(activity, url);
                    EventBus.getDefault().post(new ResetEvent());
                }
            } else if (UrlUtils.startsWithPrefix(url)) {
                // Logged in, the activity loads the page itself and no background task is
                // submitted here.
                if (LoginHelper.isLoggedIn()) {
                    activity.loadInstagramPage(url);
                } else if (AdConfig.getHostName(activity).equals(CipherStrings.decrypt("", ""))) {
                    TaskExecutor.getInstance().submit(() -> fetchPhotoInfo(activity, url));
                } else {
                    AppState.running = false;
                    AppState.lastMessage = null;
                    PrefsStore.getInstance(activity).putString(CipherStrings.decrypt("", ""), "");
                    EventBus.getDefault().post(new DownloadCommandEvent(null, 112, url));
                    AuthChecker.handleFallback(activity, url);
                    EventBus.getDefault().post(new ResetEvent());
                }
            } else {
                // Any other accepted link goes through loadMedia's fallback chain on a worker
                // thread.
                TaskExecutor.getInstance().submit(() -> loadMediaTask(activity, url));
            }
        } else {
            // Rejected links are only logged, with the link appended. No event is posted, so
            // AppState is left as it was.
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + url);
        }
    }

}
