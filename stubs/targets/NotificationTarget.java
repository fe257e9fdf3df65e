package targets;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Adapter: Glide's NotificationTarget under another name (arguments in the order the app gives them):
 * a loaded bitmap is set on the remote view's image and the notification is posted again.
 */
public class NotificationTarget extends com.bumptech.glide.request.target.NotificationTarget {
    public NotificationTarget(Context context, RemoteViews remoteViews, int viewId, Notification notification,
                              int notificationId) {
        super(context, viewId, remoteViews, notification, notificationId);
    }
}
