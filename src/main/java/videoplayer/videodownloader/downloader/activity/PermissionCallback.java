/*
 * Permission result handler for a download begun in BrowserActivity. When permission is granted,
 * it continues the download if the browser still has a pending record for the list, and otherwise
 * shows a long failure toast.
 */
package videoplayer.videodownloader.downloader.activity;

import app.ids.ResourceIds;

import android.widget.Toast;

import download.DownloadTask;

import java.util.ArrayList;

import helper.PermissionHelper;

import util.ToastHelper;

class PermissionCallback implements PermissionHelper.Callback {

    final BrowserActivity browser;
    final ArrayList list;
    final int[] requestCodes;
    final DownloadTask task;

    PermissionCallback(BrowserActivity browser, ArrayList list, int[] requestCodes, DownloadTask task) {
        this.browser = browser;
        this.list = list;
        this.requestCodes = requestCodes;
        this.task = task;
    }

    @Override
    public void onGranted() {
        if (browser.hasPendingRecord(list)) {
            // Only the first request code is used, so the array must hold at least one.
            browser.downloadWithPermission(requestCodes[0], list, task);
        } else {
            ToastHelper.show(browser, browser.getString(ResourceIds.operation_failed), Toast.LENGTH_LONG);
        }
    }
}
