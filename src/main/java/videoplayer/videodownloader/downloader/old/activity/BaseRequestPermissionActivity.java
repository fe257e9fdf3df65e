/*
 * Base activity that turns download events into a custom snackbar, handles the results of two
 * runtime permission requests, and scans the clipboard for links when the window gains focus.
 * EventBus delivers DownloadEvent and ShowPendingDialogEvent to it on the main thread. A denial
 * without a rationale leads to showPermissionDialog, whose buttons cancel the dialog and may open
 * a settings screen. The static flags skipClipboardCheck and pendingSettingsReturn are shared by
 * every instance of every subclass: the first turns off the clipboard scan, and the second, once
 * set, makes the next onResume refresh notification state.
 */
package videoplayer.videodownloader.downloader.old.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.BaseActivity;
import androidx.core.content.ContextCompat;

import baseres.BaseStrings;

import clipboard.ClipboardSettings;

import com.google.android.material.snackbar.Snackbar;

import common.LocaleHelper;

import crash.CrashReporter;

import designres.DesignDimens;

import download.DownloadEvent;

import org.greenrobot.eventbus.Subscribe;

import features.DownloadSnackbarState;
import features.NotificationPermissionHelper;
import features.PendingDialogHelper;

import helpers.AppHelper;
import helpers.PermissionHelper;

import notice.ShowPendingDialogEvent;

import org.greenrobot.eventbus.ThreadMode;

import parser.LinkParser;

import videoplayer.videodownloader.downloader.R;
import app.ids.CipherStrings;
import toast.ToastHelper;

import tools.UrlMatcher;

import utils.Analytics;
import app.download.util.AppSettings;
import utils.ClipboardUtils;
import utils.DialogUtils;
import utils.ScreenUtils;

import videoplayer.videodownloader.downloader.activity.BrowserActivity;
import videoplayer.videodownloader.downloader.service.NotifyService;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class BaseRequestPermissionActivity extends BaseActivity {



    // ---------------------- with record ----------------------

    private void retryDownload(DownloadEvent event , View view){
        // Each tap on the snackbar action uses up one from the stored download count, which never
        // drops below zero. For example, 3 becomes 2 and is saved, while 0 stays 0 and nothing is
        // saved. The record is opened either way.
        int numDownload = AppSettings.getInstance(this).getDownloadCount();
        if (numDownload > 0) {
            numDownload--;
            AppSettings.getInstance(this).setDownloadCount(numDownload);
            AppSettings.getInstance(this).save(this);
        }
        openRecord(event.record);
    }
    public void openRecord(Record record){
        // Both the snackbar action and subclasses reach AppHelper through this one method.
        AppHelper.openRecord(this, record);
    }
    @Override
    protected void onCreate(Bundle savedInstances){
        // Locale and window styling sit in the try, so a failure is printed and reported instead
        // of ending creation. The portrait lock below runs even after such a failure, and only
        // when the reported width is nonzero and at most 480 dp.
        try {
            super.onCreate(savedInstances);

            // status bar
            LocaleHelper.apply(this, AppSettings.getInstance(this).getLocale());
            // Clearing the translucent flag and letting the window draw system bar backgrounds is
            // what lets setStatusBarColor take effect. The light-status-bar flag then switches the
            // status bar icons to their dark style.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this , e);
        }

        // orientation
        if (ScreenUtils.getScreenWidthDp(this) != 0 && ScreenUtils.getScreenWidthDp(this) <= 480)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event){
        // While DownloadSnackbarState reports suppression, events are dropped with neither a
        // snackbar nor the fallback toast.
        if (!DownloadSnackbarState.getInstance().isSuppressed()) showSnackbar(event);
    }


    private void showSnackbar(DownloadEvent event){
        // Returns with nothing shown when the event or its record is null or BaseActivity.d is
        // false.
        if(event == null || event.record == null || !BaseActivity.d) return;
        try {
            View contentView = findViewById(android.R.id.content);
            if(contentView == null) return;

            // Inflated with no parent because the view is added to the snackbar layout further
            // down.
            View customView = LayoutInflater.from(this).inflate(R.layout.snackbar_custom_layout, null);
            ImageView iconImage = customView.findViewById(R.id.snackbar_icon);
            TextView btCancel = customView.findViewById(R.id.snackbar_action);
            TextView tvMessage = customView.findViewById(R.id.snackbar_text);
            TextView tvTitle = customView.findViewById(R.id.snackbar_title);

            tvMessage.setText(event.record.getName());
            tvTitle.setText(R.string.download_snackbar_title);

            // Status 2 gets the retry label and every other status gets open. Both labels run
            // retryDownload.
            btCancel.setText(event.record.getStatus() == 2 ? BaseStrings.retry : R.string.open);
            btCancel.setOnClickListener(v -> retryDownload(event , v));

            Drawable drawable;
            // Statuses 3, 2, 6, 7 and 4 each pick their own icon, and any other value falls back
            // to the in-queue icon.
            switch (event.record.getStatus()) {
                case 3:
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_download_cancel);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_download_failed);
                    break;
                case 6:
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_going_to_download);
                    break;
                case 7:
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_not_found);
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_live_not_supported);
                    break;
                default:
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_in_queue);
            }
            // Mutating first keeps the tint from altering the drawable state that other users of
            // the same resource share.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.snackbar_icon_tint), PorterDuff.Mode.SRC_ATOP);
            iconImage.setImageDrawable(drawable);

            // The text is empty because the default snackbar children are removed below and
            // replaced by customView.
            Snackbar snackbar = Snackbar.make(contentView, "", Snackbar.LENGTH_LONG);

            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.k();
            snackbarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_bg));
            // getDimension already returns pixels. Top padding stays 0, so the custom view sits
            // against the top edge.
            int padding = (int) getResources().getDimension(DesignDimens.snackbar_padding); // dp to px
            snackbarLayout.setPadding(padding, 0, padding, padding);
            // Removing all children drops the stock text and action views, so only the custom
            // layout shows.
            snackbarLayout.removeAllViews();
            snackbarLayout.addView(customView);

            snackbar.s();

        } catch (Exception e) {
            // On any failure, including a null drawable or view, the error is reported and a toast
            // with the record name is shown instead.
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);

            ToastHelper.custom(this, getString(R.string.download_message, event.record.getName()), null, getResources().getColor(R.color.toast_bg), 1, false, true).show();
        }

    }


    // ---------------------- file permission ----------------------

    public static boolean skipClipboardCheck = false;
    /**
     * Read and cleared in onResume.
     */
    public static boolean pendingSettingsReturn = false;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Code 12 calls the registered callback on a grant. A denial with no rationale to show
        // opens the settings dialog, and any other denial shows PermissionHelper's tip. Code 13
        // does the same, but on a grant it also logs analytics, with one extra event when
        // SplashActivity.fromSplash is set, and starts NotifyService.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.getCallback() != null) PermissionHelper.getCallback().onGranted();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    CipherStrings.decrypt("", ""))) {
                showPermissionDialog(false);
            } else PermissionHelper.showDeniedTip(this, false);
        }else if(requestCode == 13){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.getCallback() != null) PermissionHelper.getCallback().onGranted();
                if (SplashActivity.fromSplash) Analytics.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                Analytics.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                startService(new Intent(this, NotifyService.class));
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    CipherStrings.decrypt("", ""))) {
                showPermissionDialog(true);
            } else PermissionHelper.showDeniedTip(this, true);
        }
        // Still passed to super, so the base class and its fragments also see the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One layout serves both cases: notifyPermission swaps in the notification image and text, and
     * otherwise the layout's own content stays.
     */
    private void showPermissionDialog(boolean notifyPermission) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .a();
        View dialogView  = LayoutInflater.from(this)
                .inflate(R.layout.dialog_permission, null);
        if(notifyPermission){
            ((ImageView) dialogView.findViewById(R.id.iv_permission)).setImageResource(R.drawable.ic_permission_notification);
            ((TextView) dialogView.findViewById(R.id.tv_permission)).setText(getString(BaseStrings.notification_permission_tip));
        }


        dialogView.findViewById(R.id.iv_close).setOnClickListener(view -> dismissDialog(dialog, view));
        dialogView.findViewById(R.id.tv_go_settings).setOnClickListener(view -> openPermissionSettings(dialog, notifyPermission, view));

        // Both buttons call cancel(), so this listener runs on close, on the settings button, and
        // on a back press or outside tap.
        dialog.setOnCancelListener(di -> onDialogCancelled(notifyPermission, di));
        dialog.m(dialogView);
        DialogUtils.show(this, dialog);
    }
    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.cancel();

    }


    private void openPermissionSettings(AlertDialog dialog, boolean notifyPermission, View view) {
        dialog.cancel();


        // The notification branch opens a settings screen with the package name as an extra and,
        // inside BrowserActivity, sets openedNotificationSettings. The other branch builds a URI
        // from a prefix plus the package name and prints any exception from the launch.
        if(notifyPermission){
            Intent intent = new Intent();
            intent.setAction(CipherStrings.decrypt("", ""));
            intent.putExtra(CipherStrings.decrypt("", ""), getPackageName());
            startActivity(intent);


            if(BaseRequestPermissionActivity.this instanceof BrowserActivity)
                ((BrowserActivity) BaseRequestPermissionActivity.this).openedNotificationSettings = true;

        }else{
            try {
                Uri uri = Uri.parse(CipherStrings.decrypt("", "") + getPackageName());
                Intent intent = new Intent(CipherStrings.decrypt("", ""), uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }





    }

    /**
     * Only the notification variant treats a cancel as success and continues through onGranted.
     * The other variant leaves the callback untouched.
     */
    private static void onDialogCancelled(boolean notifyPermission, DialogInterface di) {
        if (PermissionHelper.getCallback() != null && notifyPermission)
            PermissionHelper.getCallback().onGranted();
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowPendingDialogEvent event){
        // Rendering of the pending dialog is left to PendingDialogHelper.
        PendingDialogHelper.INSTANCE.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before refreshing, so one return from settings triggers one refresh.
        if(pendingSettingsReturn) {
            pendingSettingsReturn = false;
            NotificationPermissionHelper.INSTANCE.refresh(this);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus gain unless skipClipboardCheck is set. The clipboard is read only
        // when ClipboardSettings is enabled, and the text must be non-empty and match a supported
        // site or a video URL.
        if(hasFocus && !skipClipboardCheck) {
            if (ClipboardSettings.getInstance(this).isEnabled()){
                String newString = ClipboardUtils.getText(this);
                if (!TextUtils.isEmpty(newString)
                        && (UrlMatcher.isSupportedSite(this, newString) || UrlMatcher.isVideoUrl(this, newString))) {


                    // Two substrings are stripped first, and parsing happens only when the cleaned
                    // text still contains the marker checked below.
                    newString = newString.replace(CipherStrings.decrypt("", ""), "");
                    newString = newString.replace(CipherStrings.decrypt("", ""), "");
                    if(newString.contains(CipherStrings.decrypt("", ""))) LinkParser.getInstance().parse(this, newString, false);
                }

            }

        }
    }
}
