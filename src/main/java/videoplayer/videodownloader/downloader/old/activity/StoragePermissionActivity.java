/*
 * Base activity that applies the stored locale and a light status bar on create, then handles two
 * permission request codes, 12 and 13. On a grant it runs PermissionHelper's pending callback; on
 * a denial it shows either its own settings dialog or PermissionHelper's rationale dialog. Its
 * main-thread EventBus subscribers turn a finished task into a custom Snackbar whose button opens
 * the record, and a hide-anchor event into hiding the record dialog anchor. On resume and on
 * regaining window focus it checks two static flags and the clipboard, which can open a play
 * prompt or pass a matching link to LinkResolver.
 */
package videoplayer.videodownloader.downloader.old.activity;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;

import app.ids.ViewIds;

import app.main.BrowserActivity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.i_2;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.dialog.PlayPromptDialog;
import app.dialog.PromptDialog;
import app.dialog.RecordDialogHelper;

import org.greenrobot.eventbus.Subscribe;

import app.ids.ResourceIds;

import org.greenrobot.eventbus.ThreadMode;

import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;

import app.util2.AppConfig;
import app.util2.DialogUtils;
import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.util2.UrlUtils;

import app.ads2.AdConfig;
import app.ads2.LocaleManager;
import app.download.util.LocaleHelper;
import app.logging.ErrorLogger;
import app.ranking.LinkResolver;
import app.events.TaskCompletedEvent;
import message.HideAnchorEvent;
import app.ids.Dimens;

import videoplayer.videodownloader.downloader.service.NotifyService;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class StoragePermissionActivity extends i_2 {

    /**
     * Static, so shared by every instance of this activity and its subclasses; while true,
     * onWindowFocusChanged returns before reading the clipboard.
     */
    public static boolean rationaleShown = false;

    /**
     * One-shot static flag: onResume clears it before showing PlayPromptDialog, so the prompt
     * appears once for each time the flag is set.
     */
    public static boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure in locale or window styling is printed and logged, then swallowed, so
        // creation carries on to the orientation check.
        try {
            super.onCreate(savedInstanceState);
            LocaleManager.setLanguage(this, AppConfig.getInstance(this).getRank());

            final Window window = getWindow();
            // Clearing translucency and enabling system-bar backgrounds lets setStatusBarColor
            // take effect; the light-status-bar flag then draws dark icons over that color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, ColorIds.status_bar));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(StoragePermissionActivity.this, e);
        }

        // A reported height of 0 is treated as unknown and leaves orientation alone; a height of
        // 480 locks portrait, while 481 does not.
        if (GeneralUtils.getScreenHeight(this) != 0 && GeneralUtils.getScreenHeight(this) <= 480) { //关闭横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskCompletedEvent event) {
        // While PromptDialog is showing, the event is dropped rather than queued, so that task
        // never gets a snackbar.
        if (!PromptDialog.getInstance().isShowing()) {
            showSnackbar(event);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideAnchorEvent event) {
        RecordDialogHelper.INSTANCE.hideAnchor(this);
    }

    /**
     * Lowers the stored mode counter by one, never below zero, and saves it before opening the
     * record; a mode of 3 becomes 2, while 0 stays 0. The record opens whether or not a decrement
     * happened.
     */
    private void onRetryClicked(TaskCompletedEvent event, View v) {
        int retries = AppConfig.getInstance(StoragePermissionActivity.this).getMode();
        if (retries > 0) {
            AppConfig.getInstance(StoragePermissionActivity.this).setMode(retries - 1);
            AppConfig.getInstance(StoragePermissionActivity.this).saveSettings(StoragePermissionActivity.this);
        }
        openRecord(event.record);
    }

    private static void dismissDialog(final AlertDialog dialog, View v) {

        dialog.cancel();
    }

    /**
     * Cancels the dialog first, which also fires its cancel listener, then launches a settings
     * screen. In the permanently denied branch the intent action and the package-name extra come
     * from CipherStrings, and a BrowserActivity host gets openedSettings set. Otherwise a URI made
     * of a CipherStrings prefix plus the package name is launched, and any launch failure is only
     * printed.
     */
    private void openAppSettings(final AlertDialog dialog, boolean isPermanentlyDenied, View v) {

        dialog.cancel();
        if (isPermanentlyDenied) {
            Intent intent = new Intent();
            intent.setAction(CipherStrings.decrypt("", ""));
            intent.putExtra(CipherStrings.decrypt("", ""), getPackageName());
            startActivity(intent);
            if (StoragePermissionActivity.this instanceof BrowserActivity) {
                ((BrowserActivity) StoragePermissionActivity.this).openedSettings = true;
            }
        } else {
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
     * Reached by back, outside touch, the cancel button and the settings button, since all of them
     * cancel. In the permanent case it still calls the pending callback's onGranted; in the other
     * case it does nothing.
     */
    private static void onPermissionDialogCancel(boolean isPermanentlyDenied, DialogInterface dialog) {
        if (PermissionHelper.getPendingCallback() != null && isPermanentlyDenied) {
            PermissionHelper.getPendingCallback().onGranted();
        }
    }

    /**
     * Replaces a long Snackbar's content with a custom layout showing the record name, a status
     * icon and one action button. It returns silently when the event or its record is null, when
     * i_2.f is false, or when the content view is absent.
     */
    private void showSnackbar(final TaskCompletedEvent event) {
        if (event == null || event.record == null)
            return;
        if (!i_2.f)
            return;
        try {
            View root = findViewById(android.R.id.content);
            if (root == null)
                return;

            View customView = LayoutInflater.from(StoragePermissionActivity.this).inflate(LayoutIds.snackbar_operation_completed, null);

            ImageView snackbarImage = customView.findViewById(ViewIds.snackbar_image);

            TextView snackbarRetry = customView.findViewById(ViewIds.snackbar_action);
            TextView snackbarTitle = customView.findViewById(ViewIds.item_title);
            TextView snackbarInfo = customView.findViewById(ViewIds.snackbar_info);
            snackbarTitle.setText(event.record.getName());
            snackbarInfo.setText(ResourceIds.snackbar_info_text);
            // Count 2, the same value that picks the failed icon below, labels the button retry;
            // every other value labels it open, yet both run onRetryClicked.
            snackbarRetry.setText(event.record.getCount() != 2 ? ResourceIds.open : ResourceIds.retry);

            snackbarRetry.setOnClickListener(v -> onRetryClicked(event, v));

            Drawable icon;
            // Status codes 3, 2, 6, 4 and 7 pick the paused, failed, waiting, completed and queued
            // icons; any other value, such as 1, falls through to the downloading icon.
            switch (event.record.getCount()) {
                case 3:
                    icon = ContextCompat.getDrawable(this, DrawableIds.ic_status_paused);
                    break;
                case 2:
                    icon = ContextCompat.getDrawable(this, DrawableIds.ic_status_failed);
                    break;
                case 6:
                    icon = ContextCompat.getDrawable(this, DrawableIds.ic_status_waiting);
                    break;
                case 4:
                    icon = ContextCompat.getDrawable(this, DrawableIds.ic_status_completed);
                    break;
                case 7:
                    icon = ContextCompat.getDrawable(this, DrawableIds.ic_status_queued);
                    break;
                default:
                    icon = ContextCompat.getDrawable(this, DrawableIds.ic_status_downloading);
            }

            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            icon.mutate();
            icon.setColorFilter(getResources().getColor(ColorIds.snackbar_icon_tint), PorterDuff.Mode.SRC_ATOP);
            snackbarImage.setImageDrawable(icon);

            // The Snackbar is made with empty text only to reuse its layout and display timing;
            // its children are removed and replaced by the custom view.
            Snackbar snack = Snackbar.make(root, "", Snackbar.LENGTH_LONG);

            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snack.getView();
            layout.setBackgroundColor(ContextCompat.getColor(StoragePermissionActivity.this, ColorIds.snackbar_background));

            int padding = (int) getResources().getDimension(Dimens.snackbar_padding);
            // The top padding is zero, while the sides and bottom use the dimension truncated to
            // an int; a 12.7-pixel value gives 12, 0, 12, 12.
            layout.setPadding(padding, 0, padding, padding);

            layout.removeAllViews();
            layout.addView(customView);
            snack.show();

        } catch (Exception e) {
            // Any failure is printed and logged, then the finished-task message with the record
            // name is shown through another helper with the long duration. event.record was
            // checked non-null before the try, so it is known to be set here.
            e.printStackTrace();
            ErrorLogger.getInstance().logException(StoragePermissionActivity.this, e);
            y9.d_2.q(this, getString(ResourceIds.task_finished_message, event.record.getName()), null, getResources().getColor(ColorIds.toast_tint), Toast.LENGTH_LONG, false, true)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only codes 13 and 12 are handled, and both treat an empty grantResults array, as
        // delivered for an interrupted request, as a denial. Every code, handled or not, is also
        // passed to super afterwards.
        switch (requestCode) {
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionHelper.getPendingCallback() != null) {
                        PermissionHelper.getPendingCallback().onGranted();
                    }

                    // On first launch an extra event is reported before the event that every grant
                    // reports.
                    if (SplashActivity.firstLaunch) {
                        EventReporter.reportDirect(this, CipherStrings.decrypt("", ""),
                                CipherStrings.decrypt("", ""));
                    }

                    EventReporter.reportDirect(this, CipherStrings.decrypt("", ""),
                            CipherStrings.decrypt("", ""));

                    if (AdConfig.isManufacturerFlagEnabled(this)) {
                        startService(new Intent(this, NotifyService.class));
                    }

                } else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, CipherStrings.decrypt("", ""))){
                    // When shouldShowRequestPermissionRationale is false after a denial, the user
                    // has chosen not to be asked again, so the settings dialog is shown with the
                    // permanent flag. Otherwise the helper's rationale dialog can explain and ask
                    // again.
                    showPermissionDialog(true);
                }else {
                    PermissionHelper.showRationaleDialog(this, true);
                }
                break;
            // Same grant and denial flow as code 13, but with no event reporting or service start,
            // and with the non-permanent flag for both dialogs.
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionHelper.getPendingCallback() != null) {
                        PermissionHelper.getPendingCallback().onGranted();
                    }
                } else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, CipherStrings.decrypt("", ""))){
                    showPermissionDialog(false);
                } else {
                    PermissionHelper.showRationaleDialog(this, false);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only in the permanent case are the layout's image and text replaced with the storage icon
     * and the denied message; otherwise the layout's own content stays. The cancel button, the
     * settings button and a back or outside cancel all end in onPermissionDialogCancel.
     */
    private void showPermissionDialog(boolean isPermanentlyDenied) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        final boolean isPermanent = isPermanentlyDenied;
        View customView = LayoutInflater.from(this).inflate(LayoutIds.dialog_permission, null);
        if (isPermanent) {
            ImageView customviewImage = customView.findViewById(ViewIds.customview_image);
            customviewImage.setImageResource(DrawableIds.ic_permission_storage);
            TextView customviewText = customView.findViewById(ViewIds.customview_text);
            customviewText.setText(getString(ResourceIds.storage_permission_denied));
        }
        customView.findViewById(ViewIds.btn_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        customView.findViewById(ViewIds.btn_setting).setOnClickListener(v -> openAppSettings(dialog, isPermanent, v));
        dialog.setOnCancelListener(dialog1 -> onPermissionDialogCancel(isPermanent, dialog1));
        dialog.setView(customView);
        DialogUtils.showDialog(this, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            PlayPromptDialog.INSTANCE.show(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, such as returning from another app, so the clipboard is
        // checked again each time; losing focus or a true rationaleShown ends it at once.
        if (!hasFocus || rationaleShown) {
            return;
        }
        if (AppConfig.getInstance(this).isAllowed()) {
            final String startUrl = UrlUtils.getClipboardText(this);
            // The clipboard text must be non-empty and match a LocaleHelper prefix or keyword. Two
            // CipherStrings substrings are then removed everywhere, and the result must still
            // contain a third before LinkResolver gets it with its flag set to false.
            if (!TextUtils.isEmpty(startUrl) && (LocaleHelper.startsWithAnyPrefix(this, startUrl) || LocaleHelper.matchesAnyKeyword(this, startUrl))) {
                String keywordDecoded = startUrl.replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "");
                if (!keywordDecoded.contains(CipherStrings.decrypt("", ""))) return;
                LinkResolver.getInstance().resolveUrl(this, keywordDecoded, false);
            }
        }
    }

    /**
     * Public entry point that passes the record to MediaRecordHelper with this activity as
     * context; the snackbar button reaches it through onRetryClicked.
     */
    public void openRecord(Record record) {
        MediaRecordHelper.openRecord(this, record);
    }
}
