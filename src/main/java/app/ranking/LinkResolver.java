/*
 * Decides what to do with a link, using shared AppState fields as its memory between calls. A link
 * containing the marker string is sent to InsActivity or FbActivity, depending on which
 * LocaleHelper check it passes. While AppState.running is set, a new link is only parked in
 * AppState.deviceToken and a pending message is shown. A link without the marker is looked up in
 * RecordStore, and its first match is queued for download and announced with a
 * DownloadCommandEvent. Only the two branches that open a downloader screen for a marker link
 * return true.
 */
package app.ranking;

import app.clipboard.ClipboardUtils;
import app.events.DownloadCommandEvent;
import app.db.PathMatcher;
import app.db.RecordStore;
import app.download.util.FileHelper;
import app.download.util.LocaleHelper;
import app.download.util.PrefsStore;
import app.download.util.ToastHelper;
import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.model3.AppState;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import videoplayer.videodownloader.downloader.twelve.facebook.activity.FbActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;

/**
 * Routes a link to the matching downloader screen or starts its download.
 */
public class LinkResolver {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LinkResolver instance;
    private static final String TAG = CipherStrings.decrypt("", "");

    private LinkResolver() {
    }

    /**
     * Checks, then locks on the class and checks again, so callers that race on the first call end
     * up sharing one instance.
     */
    public static LinkResolver getInstance() {
        if (instance == null) {
            synchronized (LinkResolver.class) {
                if (instance == null) {
                    instance = new LinkResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false at once for an empty url or a null activity. clearClipboard changes two
     * things: an unsupported marker link shows a message and empties the clipboard, and an
     * FbActivity that is already open gets mode 0 instead of 2.
     */
    public boolean resolveUrl(Activity activity, String url, boolean clearClipboard) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        if (url.contains(CipherStrings.decrypt("", ""))) {
            // While a job is running, a link that differs from AppState.lastVersion (compared by
            // equalsIgnoringSuffix) is kept in deviceToken and copied to the clipboard rather than
            // opened.
            if (AppState.running) {
                if (!PathMatcher.equalsIgnoringSuffix(url, AppState.lastVersion)) {
                    AppState.deviceToken = url;
                    ClipboardUtils.copyText(activity, CipherStrings.decrypt("", ""), url);
                    ToastHelper.showToast(activity, activity.getString(ResourceIds.linkPendingMessage), Toast.LENGTH_SHORT);
                    // The screen chosen here follows the link already in lastVersion, not the new
                    // url, so the user goes back to the running job's screen.
                    if (LocaleHelper.startsWithAnyPrefix(activity, AppState.lastVersion)) {
                        if (!(activity instanceof InsActivity)) {
                            activity.startActivity(new Intent(activity, InsActivity.class));
                        }
                    } else if (LocaleHelper.matchesAnyKeyword(activity, AppState.lastVersion) && !(activity instanceof FbActivity)) {
                        activity.startActivity(new Intent(activity, FbActivity.class));
                    }
                }
            } else if (LocaleHelper.startsWithAnyPrefix(activity, url)) {
                AppState.lastVersion = url;
                // An InsActivity that is already open is reused through openUrl instead of
                // stacking a new screen.
                if (activity instanceof InsActivity) {
                    ((InsActivity) activity).openUrl(url, 2);
                } else {
                    activity.startActivity(new Intent(activity, InsActivity.class).putExtra(CipherStrings.decrypt("", ""), url));
                }
                return true;
            } else if (LocaleHelper.matchesAnyKeyword(activity, url)) {
                if (activity instanceof FbActivity) {
                    ((FbActivity) activity).openUrl(url, clearClipboard ? 0 : 2);
                } else {
                    activity.startActivity(new Intent(activity, FbActivity.class).putExtra(CipherStrings.decrypt("", ""), url));
                }
                return true;
            } else {
                // Links that match neither check are dropped quietly unless clearClipboard is set.
                if (clearClipboard) {
                    ToastHelper.showToast(activity, activity.getString(ResourceIds.linkUnsupportedMessage), Toast.LENGTH_SHORT);
                    ClipboardUtils.clearClipboard(activity);
                }
            }
        } else if (AppState.running) {
            if (!PathMatcher.equalsIgnoringSuffix(url, AppState.lastVersion)) {
                AppState.deviceToken = url;
                ToastHelper.showToast(activity, activity.getString(ResourceIds.linkPendingMessage), Toast.LENGTH_SHORT);
            }
        } else {
            // Only the first matching record is used when several share the name.
            List<ResourceRecord> videos = RecordStore.getInstance().queryByName(activity, url);
            if (videos != null && videos.size() > 0) {
                ResourceGroup downloadInfo = FileHelper.toDownloadInfo(videos.get(0));
                FileHelper.queueDownloadTask(activity, downloadInfo);
                EventBus.getDefault().post(new DownloadCommandEvent(downloadInfo, 1, downloadInfo.url));
                // lastVersion and the saved preference are updated only when a record was found,
                // and the method still returns false.
                AppState.lastVersion = url;
                PrefsStore.getInstance(activity).putString(CipherStrings.decrypt("", ""), url);
            }
        }
        return false;
    }
}
