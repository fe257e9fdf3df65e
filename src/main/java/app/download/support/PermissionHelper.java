/*
 * Checks runtime permissions whose names come from CipherStrings and, when they are missing, asks
 * for them either directly (request codes 12 and 13) or after a rationale dialog. A callback runs
 * at once when access is already there. Otherwise it is kept in the static pendingCallback,
 * exposed through getPendingCallback. The dialog's confirm button makes the request itself.
 * Cancelling the dialog in single-permission mode calls pendingCallback.onGranted.
 * BrowserActivity.permissionRequested is set whenever a request goes out directly or through the
 * dialog from that activity.
 */
package app.download.support;



import feature.FeatureChecker;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.main.BrowserActivity;

import app.util2.DialogUtils;
import app.util2.EventReporter;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * Invoked directly on grant paths, or later by whoever reads getPendingCallback; the rationale
     * dialog's cancel path also calls it in single-permission mode.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Holds one callback only, so a later request replaces an earlier one that has not yet run;
     * nothing here clears it.
     */
    private static PermissionCallback pendingCallback;

    /**
     * Returns true, without storing or calling the callback, when FeatureChecker reports enabled
     * or both permissions are granted; the caller carries on itself. On a request or dialog it
     * stores the callback and returns false. An exception returns false with nothing stored.
     */
    public static boolean checkAndRequestStorage(Activity activity, PermissionCallback callback) {
        try {
            if (FeatureChecker.isEnabled(activity)) {
                return true;
            }

            int readPermission = ContextCompat.checkSelfPermission(activity, CipherStrings.decrypt("", ""));
            int writePermission = ContextCompat.checkSelfPermission(activity, CipherStrings.decrypt("", ""));

            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The rationale check looks at one permission name only, but the request below
                // asks for the pair.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CipherStrings.decrypt("", ""))) {
                    showRationaleDialog(activity, false);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")}, 12);
                }
                // requestPermissions returns before the user answers, so the callback is stored
                // for the later result.
                pendingCallback = callback;
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The permission name depends on API 33. When it is granted the callback runs at once;
     * otherwise a request or dialog follows and the callback is stored.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = CipherStrings.decrypt("", "");
        } else {
            permission = CipherStrings.decrypt("", "");
        }

        try {
            int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                if (callback != null)
                    callback.onGranted();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // Below API 33 a null permission is passed, so the dialog's confirm requests
                    // the two-name pair with code 12, not the single name checked here.
                    showRationaleDialog(activity, false, Build.VERSION.SDK_INT >= 33 ? permission : null);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 12);
                }
                pendingCallback = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 33+ one permission is handled with code 13 and the method returns there, skipping the
     * checks below. Below 33 it grants at once when FeatureChecker is enabled or on the matched
     * Android 10 manufacturer, and otherwise checks the pair like checkAndRequestStorage but calls
     * the callback itself.
     */
    public static void requestPermissionForActivity(BrowserActivity activity,
                                                    PermissionCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(activity,
                        CipherStrings.decrypt("", ""));
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null)
                        callback.onGranted();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            CipherStrings.decrypt("", ""))) {
                        showRationaleDialog(activity, true);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                CipherStrings.decrypt("", "")
                        }, 13);
                        // Set only on the direct request path; when the rationale dialog shows
                        // instead, its confirm button sets it.
                        activity.permissionRequested = true;

                        if (SplashActivity.firstLaunch) {
                            // On first launch an extra event is reported before the general one;
                            // both happen only when the request is made directly.
                            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        }
                        EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    }

                    pendingCallback = callback;
                }
                return;
            }

            if (FeatureChecker.isEnabled(activity)) {
                if (callback != null) callback.onGranted();
                return;
            }
            // Build.VERSION_CODES.Q is API 29, and the manufacturer match ignores case.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && CipherStrings.decrypt("", "").equalsIgnoreCase(Build.MANUFACTURER)) {
                if (callback != null) callback.onGranted();
                return;
            }

            int readPermission = ContextCompat.checkSelfPermission(activity, CipherStrings.decrypt("", ""));

            int writePermission = ContextCompat.checkSelfPermission(activity, CipherStrings.decrypt("", ""));

            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) callback.onGranted();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        CipherStrings.decrypt("", "")
                )) {
                    showRationaleDialog(activity, false);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            CipherStrings.decrypt("", ""),
                            CipherStrings.decrypt("", "")
                    }, 12);
                    activity.permissionRequested = true;
                }
                pendingCallback = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PermissionCallback getPendingCallback() {
        return pendingCallback;
    }

    /**
     * Same dialog with no specific permission, so confirm falls back to the single code 13 request
     * or the pair request.
     */
    public static void showRationaleDialog(Activity activity, boolean singlePermission) {
        showRationaleDialog(activity, singlePermission, null);
    }

    /** As above; a given permission is the one that the confirm button asks for (code 12) in place of the storage pair. */
    private static void showRationaleDialog(Activity activity, boolean singlePermission, String permission) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View window = LayoutInflater.from(activity).inflate(LayoutIds.permissionDialog, null);
        // Only single-permission mode rewrites the tip text, using permissionTipFormat filled with
        // the permissionItem string.
        if (singlePermission) {
            TextView tipView = window.findViewById(ViewIds.tipText);
            tipView.setText(activity.getString(ResourceIds.permissionTipFormat, activity.getString(ResourceIds.permissionItem)));
        }

        // dialog.cancel() fires the OnCancelListener, so the cancel button, back and an outside
        // touch all end in onRationaleCancelled.
        window.findViewById(ViewIds.cancelButton).setOnClickListener((v) -> cancelDialog(dialog, v));
        window.findViewById(ViewIds.confirmButton).setOnClickListener((v) -> onRationaleConfirmed(singlePermission, permission, activity, dialog, v));

        dialog.setOnCancelListener((dialog1) -> onRationaleCancelled(singlePermission, dialog1));

        dialog.setView(window);
        DialogUtils.showDialog(activity, dialog);
    }

    private static void cancelDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Picks the request by mode: single gives one name with code 13, a given permission uses code
     * 12, and otherwise the pair uses code 12. dismiss() does not fire the cancel listener, so
     * confirming never runs the callback here.
     */
    private static void onRationaleConfirmed(boolean singlePermission, String permission, Activity activity, AlertDialog dialog, View v) {
        if (singlePermission) {
            ActivityCompat.requestPermissions(activity, new String[]{CipherStrings.decrypt("", "")}, 13);
        } else if (permission != null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 12);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")}, 12);
        }
        dialog.dismiss();
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).permissionRequested = true;
        }
    }

    /**
     * In single-permission mode, cancelling still lets the flow go on through onGranted with no
     * permission result. In pair mode nothing runs.
     */
    private static void onRationaleCancelled(boolean singlePermission, DialogInterface dialog1) {
        if (pendingCallback != null && singlePermission) {
            pendingCallback.onGranted();
        }
    }
}
