/*
 * Posts one custom-layout notification that, when tapped, brings MainActivity to the front with a
 * URI made from a fixed prefix and the device language tag. It then reports an event. The object
 * keeps two pieces of shared state: a cached NotificationManager and a flag recording that the
 * channel is registered. showNotification first calls createChannel, which itself uses
 * getNotificationManager, and only then builds and posts the notification. Any failure inside
 * showNotification is caught and printed, so callers never see an exception.
 */
package app.ads2

import app.ids.CipherStrings
import app.ids.ColorIds
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.ViewIds
import app.util2.EventReporter
import app.util2.GeneralUtils
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import videoplayer.videodownloader.downloader.activity.MainActivity

object SimpleNotifier {
    private val CHANNEL_ID = CipherStrings.decrypt("", "")

    /**
     * Filled on first use by getNotificationManager and reused for the rest of the process, so
     * later calls do not look up the system service again.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Once set, later calls skip channel registration. Nothing ever resets it.
     */
    private var channelCreated = false

    private fun getNotificationManager(context: Context): NotificationManager {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(CipherStrings.decrypt("", "")) as NotificationManager
        }
        return notificationManager!!
    }

    private fun createChannel(context: Context) {
        // Notification channels exist only from API 26 (O). On older devices no channel is created
        // and the priority set on the builder decides how the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(true)
            // Allowing bubbles on a channel is an API 29 (Q) call, so it needs its own check
            // inside the O branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) channel.setAllowBubbles(true)
            getNotificationManager(context).createNotificationChannel(channel)
            channelCreated = true
        }
    }

    fun showNotification(context: Context) {
        try {
            createChannel(context)
            val collapsedView = RemoteViews(context.packageName, LayoutIds.simpleNotificationCollapsed)
            val expandedView = RemoteViews(context.packageName, LayoutIds.simpleNotificationExpanded)

            // Only the UI_MODE_NIGHT_YES value of the night bits recolors the text. Day mode and
            // undefined mode keep the colors from the layouts.
            if ((context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                collapsedView.setTextColor(ViewIds.simpleCollapsedText, context.getColor(ColorIds.nightModeText))
                expandedView.setTextColor(ViewIds.simpleExpandedText, context.getColor(ColorIds.nightModeText))
            }

            // Priority 1 is the high level used on pre-O devices. The group key adds the current
            // time in milliseconds, so each posting gets its own group instead of bundling with
            // earlier ones.
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setPriority(1)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setAutoCancel(true)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setGroup(context.packageName + System.currentTimeMillis())

            val intent = Intent(context, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.setDataAndType(Uri.parse(CipherStrings.decrypt("", "") + GeneralUtils.getLanguageTag(context)), CipherStrings.decrypt("", ""))
            intent.putExtra(CipherStrings.decrypt("", ""), true)
            intent.putExtra(CipherStrings.decrypt("", ""), true)
            intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))

            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

            val notification = builder.build()
            // The fixed id 612 means a repeat call replaces a notification that is still showing
            // rather than adding a second one.
            getNotificationManager(context).notify(612, notification)

            EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
