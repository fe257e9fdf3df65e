/*
 * Permission callback that runs once the permission request behind a download retry is granted. It
 * hands the stored files, first position and dialog to the browser to download, or shows a long
 * toast if the browser reports no pending records for those files.
 */
package app.main;

import app.ids.ResourceIds;

import android.widget.Toast;

import app.dialog.DismissableDialogFragment;

import java.util.ArrayList;

import app.download.support.PermissionHelper;

import app.util2.ToastUtils;

class DownloadRetryCallback implements PermissionHelper.PermissionCallback {
    final BrowserActivity browser;
    final ArrayList files;
    final int[] positions;
    final DismissableDialogFragment dialog;

    DownloadRetryCallback(BrowserActivity browser, ArrayList files, int[] positions, DismissableDialogFragment dialog) {
        this.browser = browser;
        this.files = files;
        this.positions = positions;
        this.dialog = dialog;
    }

    @Override
    public void onGranted() {
        // The permission is granted by now, so the only remaining check is whether the browser
        // still has records to download for these files.
        if (browser.hasPendingRecords(files)) {
            // Only the first element of positions is passed on, so the array must hold at least
            // one entry.
            browser.downloadWithPermission(positions[0], files, dialog);
        } else {
            ToastUtils.showToast(browser, browser.getString(ResourceIds.no_download_records), Toast.LENGTH_LONG);
        }
    }


}
