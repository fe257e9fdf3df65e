package downloads;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.clipboard.ClipboardUtils;
import app.download.util.FileHelper;
import app.download.util.ToastHelper;
import app.ids.ResourceIds;
import app.model3.ResourceGroup;

/** What the paste-a-link screens do with a link and with the media card of its post. */
public class DownloadActions {

    /** Nothing to read (empty field or clipboard): says what to paste. */
    public static void handleEmptyInput(Context context, boolean imageSite) {
        ToastHelper.showToast(context, context.getString(imageSite ? ResourceIds.paste_link_image_site : ResourceIds.paste_link_video_site), Toast.LENGTH_SHORT);
    }

    /** Whether the post's media are all saved already (the card shows them as done). */
    public static boolean isDownloadable(Context context, ResourceGroup media) {
        return media != null && FileHelper.createTaskFromInfo(context, media).getProgress() == 100;
    }

    /** The link was taken: the clipboard is cleared, so that it isn't offered again. */
    public static void refreshDownloadState(Context context) {
        ClipboardUtils.clearClipboard(context);
    }

    /** The media card was tapped: open the saved media, or say they are still being saved. */
    public static void openDownloadOptions(Activity activity, ResourceGroup media, int from, Runnable done) {
        if (isDownloadable(activity, media)) {
            FileHelper.open(activity, media);
        } else {
            ToastHelper.showToast(activity, activity.getString(ResourceIds.download_in_progress), Toast.LENGTH_SHORT);
        }
        if (done != null) {
            done.run();
        }
    }
}
