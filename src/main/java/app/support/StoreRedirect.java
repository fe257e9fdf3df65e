/*
 * Shows a non-cancelable dialog in which either button ends the app process. The positive button
 * first opens the given link in a new task, aimed at the Play Store package when that package is
 * installed. showRateDialog returns false right after show(), before the user answers, and
 * AssetDecoder.promptRate passes that value on.
 */
package app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class StoreRedirect {
    /**
     * Package that the view intent is restricted to when it is installed.
     */
    private static String playStorePackage = "com.android.vending";

    static void exitApp() {
        killApp();
    }

    private static void openStoreLink(Context ctx, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets startActivity launch from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Without the store, the intent is left unrestricted so any app that handles the URL
            // may open it. If none exists, the ActivityNotFoundException is caught.
            if (isPlayStoreInstalled(ctx)) {
                intent.setPackage(playStorePackage);
            }

            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static boolean isPlayStoreInstalled(Context ctx) {
        boolean installed;
        try {
            // getPackageInfo throws when the package is absent, which is caught and reported as
            // not installed.
            installed = ctx.getPackageManager().getPackageInfo(StoreRedirect.playStorePackage, 8192) != null;
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }

        return installed;
    }

    private static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static boolean showRateDialog(final Activity activity, final String link) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(ResourceIds.titleRes);
        builder.setPositiveButton(ResourceIds.positiveButtonRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty link skips the store and only exits.
                if (!TextUtils.isEmpty(link)) {
                    StoreRedirect.openStoreLink(activity, link);
                }
                StoreRedirect.exitApp();
            }
        });
        builder.setNegativeButton(ResourceIds.negativeButtonRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoreRedirect.exitApp();
            }
        });
        // Back press and outside touches cannot dismiss the dialog, so one of the two exiting
        // buttons must be chosen.
        builder.setCancelable(false);
        builder.show();

        // Returned immediately, before any button is pressed.
        return false;
    }
}
