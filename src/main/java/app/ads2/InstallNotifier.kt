/*
 * Builds and posts a heads-up notification with a custom layout whose tap opens
 * ClickInstallActivity, and keeps a launcher badge in step with it. show first clears the previous
 * notification and badge through updateBadge. It then takes a fresh id and posts only when a
 * runtime permission named by a decoded string is granted, after which it sends a badge count of
 * 1. The notification manager is created lazily once per instance and reused, and currentId
 * records the last posted id so that the next updateBadge call cancels it. Badge broadcasts go out
 * only when the lower-cased device manufacturer matches one of two decoded names.
 */
package app.ads2


import app.ids.CipherStrings
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.ResourceIds
import app.ids.ViewIds
import videoplayer.videodownloader.downloader.old.activity.ClickInstallActivity
import java.util.Locale

class InstallNotifier {
    /**
     * Filled by getNotificationManager on first use; stays null if creation throws.
     */
    private var notificationManager: NotificationManagerCompat? = null
    /**
     * Id handed to the next posted notification; it advances on every show call, so ids run 100,
     * 101, 102 and so on.
     */
    private var nextId = 100
    /**
     * Id of the most recent notification, which updateBadge cancels.
     */
    private var currentId = 100

    companion object {
        private val CHANNEL_ID = CipherStrings.decrypt("", "")
    }

    /**
     * Returns the cached manager, creating it on first call; an exception is printed and yields
     * null, which makes both callers return early.
     */
    private fun getNotificationManager(context: Context): NotificationManagerCompat? {
        try {
            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(context)
            }
            return notificationManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Sends the badge count for the app's launcher activity; nothing is sent when the package has
     * no launch intent or its component class name is empty, and exceptions are printed and
     * swallowed.
     */
    private fun sendBadgeBroadcast(context: Context, count: Int) {
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(context.getPackageName())
            val className = intent?.getComponent()?.className
            if (TextUtils.isEmpty(className)) {
                return
            }
            val broadcast = Intent(CipherStrings.decrypt("", ""))
            broadcast.putExtra(CipherStrings.decrypt("", ""), context.getPackageName())
            broadcast.putExtra(CipherStrings.decrypt("", ""), className)
            broadcast.putExtra(CipherStrings.decrypt("", ""), count)
            context.sendBroadcast(broadcast)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same steps as sendBadgeBroadcast, but with its own decoded action and extra keys, used for
     * the other manufacturer match.
     */
    private fun sendBadgeBroadcastAlt(context: Context, count: Int) {
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(context.getPackageName())
            val className = intent?.getComponent()?.className
            if (TextUtils.isEmpty(className)) {
                return
            }
            val broadcast = Intent(CipherStrings.decrypt("", ""))
            broadcast.putExtra(CipherStrings.decrypt("", ""), context.getPackageName())
            broadcast.putExtra(CipherStrings.decrypt("", ""), className)
            broadcast.putExtra(CipherStrings.decrypt("", ""), count)
            context.sendBroadcast(broadcast)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清除所有角标
     */
    fun updateBadge(context: Context) {
        try {
            val manager = getNotificationManager(context) ?: return
            // Cancels the last posted id, then resets the badge to 0 on matching manufacturers;
            // catching Throwable keeps any failure away from show.
            manager.cancel(currentId)
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            if (CipherStrings.decrypt("", "") == manufacturer) {
                sendBadgeBroadcastAlt(context, 0)
            } else if (CipherStrings.decrypt("", "") == manufacturer) {
                sendBadgeBroadcast(context, 0)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @SuppressLint("RemoteViewLayout")
    fun show(context: Context) {
        val appContext = context.getApplicationContext()
        val manager = getNotificationManager(appContext) ?: return

        val builder: NotificationCompat.Builder
        // Channels are required from Android 8.0; the one id is used as channel id, channel name
        // and notification group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true) // 允许桌面气泡
            }
            channel.enableVibration(true)

            manager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(appContext, CHANNEL_ID)
        } else {
            builder = NotificationCompat.Builder(appContext)
        }

        // From Android 12 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
        // there; request code 0 means each call reuses the same PendingIntent slot.
        var piFlags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            piFlags = piFlags or PendingIntent.FLAG_IMMUTABLE
        }

        val clickIntent = Intent(context, ClickInstallActivity::class.java)

        val pendingIntent = PendingIntent.getActivity(appContext, 0, clickIntent, piFlags)

        // One RemoteViews instance serves as collapsed, expanded and heads-up view; the title is a
        // string resource followed by a decoded suffix.
        val remoteViews = RemoteViews(appContext.packageName, LayoutIds.notificationInstall)
        remoteViews.setTextViewText(ViewIds.notificationTitle, appContext.getString(ResourceIds.installTitle) + CipherStrings.decrypt("", ""))
        remoteViews.setTextViewText(ViewIds.notificationText, appContext.getString(ResourceIds.installText))

        builder.setSmallIcon(DrawableIds.notificationIcon)
        builder.setAutoCancel(true)
        builder.setContentInfo(null)
        // 3 is DEFAULT_SOUND (1) plus DEFAULT_VIBRATE (2), and priority 1 below is PRIORITY_HIGH,
        // which older releases use in place of channel importance.
        builder.setDefaults(3)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setOngoing(false)
        builder.setContentTitle(context.getString(ResourceIds.installContent))
        builder.setPriority(1)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setContentIntent(pendingIntent)
        builder.setFullScreenIntent(null, true)

        builder.setCustomContentView(remoteViews)
        builder.setCustomBigContentView(remoteViews)
        builder.setCustomHeadsUpContentView(remoteViews)
        builder.setGroup(CHANNEL_ID)

        val notification = builder.build()

        // Runs before currentId changes, so it cancels the previously shown notification rather
        // than the one about to post.
        updateBadge(appContext)

        // The id advances even if the permission check returns early, so a skipped post still
        // consumes an id.
        currentId = nextId++
        if (ContextCompat.checkSelfPermission(context, CipherStrings.decrypt("", "")) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        manager.notify(currentId, notification)

        // After posting, the badge is set to 1 on matching manufacturers.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        if (CipherStrings.decrypt("", "") == manufacturer) {
            sendBadgeBroadcastAlt(context, 1)
        } else if (CipherStrings.decrypt("", "") == manufacturer) {
            sendBadgeBroadcast(context, 1)
        }
    }
}
