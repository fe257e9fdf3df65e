/*
 * Posts one high-priority reminder notification with custom collapsed and expanded layouts;
 * tapping it opens the splash screen. showReminder registers the channel on first use, picks a
 * title by comparing the remote config URL against fixed values, and switches the title colour in
 * night mode. It then posts under a fixed id and reports an event. The notification manager and
 * the channel flag are cached in the object for the life of the process. Every failure inside
 * showReminder is printed and then swallowed.
 */
package app.download.support

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.ads2.AdConfig
import app.ids.ColorIds
import app.ids.CipherStrings
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.ResourceIds
import app.ids.ViewIds
import app.util2.ChannelFactory
import app.util2.EventReporter
import app.util2.NotificationHelper
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity

object ReminderNotifier {

    private val channelId = CipherStrings.decrypt("", "")
    /**
     * Filled lazily by getNotificationManager and reused afterwards, so the service from the first
     * context passed is kept.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Process-wide flag so the channel is registered at most once; below Android O it stays false
     * because no channel is made.
     */
    private var channelCreated = false

    private fun getNotificationManager(context: Context): NotificationManager {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(CipherStrings.decrypt("", "")) as NotificationManager
        }
        return notificationManager!!
    }

    private fun createChannel(context: Context) {
        // Channels exist only from API 26; on older releases NotificationCompat ignores the
        // channel id, and the builder priority decides importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
            NotificationHelper.prepare()
            val channel = ChannelFactory.createNotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Bubbles need API 29, so this call has its own guard.
                channel.setAllowBubbles(true)
            }
            getNotificationManager(context).createNotificationChannel(channel)
            // Set only after createNotificationChannel returns, so a throw leaves the flag false
            // and the next call tries again.
            channelCreated = true
        }
    }

    fun showReminder(context: Context) {
        try {
            createChannel(context)

            val collapseView = RemoteViews(context.packageName, LayoutIds.reminderCollapsed)
            val expandedView = RemoteViews(context.packageName, LayoutIds.reminderExpanded)

            val siteName = AdConfig.getRemoteUrl(context)
            // The first matching branch wins. Each title is a prefix string followed by a
            // localized resource; the first two branches fill one format argument, and the default
            // branch fills none.
            val title = when {
                siteName == CipherStrings.decrypt("", "") -> CipherStrings.decrypt("", "") + context.getString(ResourceIds.reminderTitlePrimary, CipherStrings.decrypt("", ""))
                siteName == CipherStrings.decrypt("", "") -> CipherStrings.decrypt("", "") + context.getString(ResourceIds.reminderTitleSecondary, CipherStrings.decrypt("", ""))
                else -> CipherStrings.decrypt("", "") + context.getString(ResourceIds.reminderTitleDefault)
            }

            collapseView.setTextViewText(ViewIds.collapsedTitle, title)
            expandedView.setTextViewText(ViewIds.expandedTitle, title)

            // Masking uiMode keeps only the night bits; only NIGHT_YES triggers the colour
            // override, while NIGHT_NO or undefined keeps the layout's own colours.
            val nightMode = context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
            if (nightMode) {
                collapseView.setTextColor(ViewIds.collapsedTitle, context.getColor(ColorIds.nightTitleText))
                expandedView.setTextColor(ViewIds.expandedTitle, context.getColor(ColorIds.nightTitleText))
            }

            // Priority 1 is NotificationCompat.PRIORITY_HIGH, matching the channel importance on
            // pre-O devices; auto-cancel removes the notification on tap.
            val builder = NotificationCompat.Builder(context, channelId)
                .setPriority(1)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setAutoCancel(true)
                .setCustomContentView(collapseView)
                .setCustomBigContentView(expandedView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())

            val openIntent = Intent(context, SplashActivity::class.java).apply {
                action = CipherStrings.decrypt("", "")
                putExtra(CipherStrings.decrypt("", ""), true)
                addCategory(CipherStrings.decrypt("", ""))
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent
            // and refresh its extras.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

            // A fixed id makes a new reminder replace any earlier one still showing instead of
            // stacking.
            getNotificationManager(context).notify(667, builder.build())

            // Reached only after notify succeeds, so an earlier failure skips the report.
            EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
