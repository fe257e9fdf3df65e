package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import videoplayer.videodownloader.downloader.R;

/** Sets up what push messages need in the main process: their notification channel. */
public final class PushManager {
    public static final PushManager INSTANCE = new PushManager();
    public static final String CHANNEL_ID = "push";
    private boolean silent;

    private PushManager() {
    }

    /** silent: the channel shows messages without sound or heads-up. */
    public void setup(Context context, boolean silent) {
        this.silent = silent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        int importance = silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT;
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), importance));
    }
}
