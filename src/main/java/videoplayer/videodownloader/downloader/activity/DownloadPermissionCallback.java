/*
 * Resumes a download after permission is granted. It holds the activity, item list, request codes
 * and download callback, and on grant either passes them back to the activity or shows a long
 * failure toast.
 */
package videoplayer.videodownloader.downloader.activity;

import common.Texts;

import android.widget.Toast;

import db.DownloadCallback;

import java.util.ArrayList;

import permission.PermissionHelper;

import widget.ToastHelper;

class DownloadPermissionCallback implements PermissionHelper.Callback {
    final BrowserActivity activity;
    final ArrayList items;
    final int[] requestCodes;
    final DownloadCallback callback;

    DownloadPermissionCallback(BrowserActivity activity, ArrayList items, int[] requestCodes, DownloadCallback cb) {
        this.activity = activity;
        this.items = items;
        this.requestCodes = requestCodes;
        this.callback = cb;
    }

    @Override
    public void onGranted() {
        if (activity.hasIncompleteDownload(items)) {
            // Only the first request code is used, so the array must hold at least one element.
            activity.downloadWithPermission(this.requestCodes[0], this.items, callback);
        } else {
            ToastHelper.show(activity, activity.getString(Texts.downloadFailed), Toast.LENGTH_LONG);
        }
    }
}
