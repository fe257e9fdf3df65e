package app.download.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.download.util.ToastHelper;
import app.ids.ResourceIds;

/** Record and link helpers of the downloads. */
public class MediaRecordHelper {

    /**
     * Whether the user has the paid, ad-free version. Billing is not rebuilt here, so the answer is
     * unpaid: the ad flows run.
     */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /** Opens a link in the app's browser (MainActivity brought to the front), where its media are detected. */
    public static void openInMainActivity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(context, context.getPackageName() + ".activity.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A post gave no media: says so (the link stays in the field to try again or open in the browser). */
    public static void handleEmptyResult(Context context, String url) {
        ToastHelper.showToast(context, context.getString(ResourceIds.no_media_found), 0);
    }
}
