/*
 * A started service that puts the app in the foreground under one ongoing, low-importance
 * notification. Each onStartCommand builds the channel and the notification again and calls
 * startForeground. A tap on the notification opens the app's launch screen. onDestroy takes the
 * notification down with the foreground state. Nothing binds to the service.
 */
package videoplayer.videodownloader.downloader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.ids.DrawableIds;
import app.ids.ResourceIds;

/** Keeps the app running in the foreground, with an ongoing notification that opens the app, while downloads run. */
public class NotifyService extends Service {
    /**
     * The id under which startForeground posts the ongoing notification. Reusing it replaces that
     * notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "notify_service";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 on. Creating a channel that already
        // exists again is harmless, so every start can repeat this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(ResourceIds.appName), NotificationManager.IMPORTANCE_LOW));
        }
        // This is null when the package has no launcher activity. In that case the notification is
        // still shown, but it has no tap action.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle(getString(ResourceIds.appName))
                .setOngoing(true);
        if (open != null) {
            // FLAG_IMMUTABLE stops the receiver from changing the launch intent. Android 12 and
            // later require the mutability flag on a PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        startForeground(NOTIFICATION_ID, builder.build());
        // START_STICKY asks the system to recreate the service after killing it. The intent may
        // then be null, which is harmless because it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // true removes the ongoing notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
