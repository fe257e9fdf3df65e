/*
 * Posts a custom-layout notification with a randomly chosen pair of texts and an image loaded from
 * imageUrl. Tapping it opens MainActivity with the given url as the intent data. The object caches
 * the NotificationManager and registers the channel once per process, just as showNotification
 * requires before it builds anything. After filling two RemoteViews, the method builds the
 * notification, wraps each view in a NotificationTarget and starts loading the image into both. It
 * then posts the notification and reports an event. The alternate flag picks the alternate
 * strings, the type extra and one of two notification ids, so a regular and an alternate
 * notification can be shown at the same time.
 */
package app.ads2

import app.ids.CipherStrings
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.ResourceIds
import app.ids.ViewIds
import app.util2.EventReporter
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import random.RandomHolder
import images.ImageLoader
import targets.NotificationTarget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import videoplayer.videodownloader.downloader.activity.MainActivity

object ThumbnailNotifier {
    /**
     * Used as both the channel id and its visible name.
     */
    private val CHANNEL_ID = CipherStrings.decrypt("", "")

    /**
     * Filled on first use by getNotificationManager and reused for the rest of the process.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Once set, createChannel does nothing more. Nothing ever resets it.
     */
    private var channelCreated = false

    private fun getNotificationManager(context: Context): NotificationManager {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(CipherStrings.decrypt("", "")) as NotificationManager
        }
        return notificationManager!!
    }

    private fun createChannel(context: Context) {
        // Channels exist only from API 26 (O). Before that, the builder's priority decides how the
        // notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(true)
            // Allowing bubbles on a channel is an API 29 (Q) call, so it needs its own check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) channel.setAllowBubbles(true)
            getNotificationManager(context).createNotificationChannel(channel)
            channelCreated = true
        }
    }

    /**
     * url becomes the data of the tap intent, imageUrl feeds the image loads, and alternate
     * chooses which text set, type and id are used. Errors anywhere inside are caught and only
     * printed.
     */
    fun showNotification(context: Context, url: String, imageUrl: String, alternate: Boolean) {
        try {
            createChannel(context)
            val collapsedView = RemoteViews(context.packageName, LayoutIds.thumbnailNotificationCollapsed)
            val expandedView = RemoteViews(context.packageName, LayoutIds.thumbnailNotificationExpanded)

            // Pick one of ten text variants
            val rnd = RandomHolder.instance.nextInt(10)
            // nextInt(10) returns 0 to 9, and branch n uses the resources numbered n + 1. For
            // example, rnd 3 with alternate false puts primaryText4 and secondaryText4 into both
            // views, while alternate true uses primaryTextAlternate4 and secondaryTextAlternate4.
            // Both layouts get the same pair, so expanding the notification does not change the
            // wording.
            when (rnd) {
                0 -> {
                    // Each branch sets four texts: the primary and secondary text in the collapsed
                    // view and the same two in the expanded view.
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate1) else context.getString(ResourceIds.primaryText1))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate1) else context.getString(ResourceIds.primaryText1))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate1) else context.getString(ResourceIds.secondaryText1))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate1) else context.getString(ResourceIds.secondaryText1))
                }
                1 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate2) else context.getString(ResourceIds.primaryText2))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate2) else context.getString(ResourceIds.primaryText2))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate2) else context.getString(ResourceIds.secondaryText2))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate2) else context.getString(ResourceIds.secondaryText2))
                }
                2 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate3) else context.getString(ResourceIds.primaryText3))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate3) else context.getString(ResourceIds.primaryText3))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate3) else context.getString(ResourceIds.secondaryText3))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate3) else context.getString(ResourceIds.secondaryText3))
                }
                3 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate4) else context.getString(ResourceIds.primaryText4))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate4) else context.getString(ResourceIds.primaryText4))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate4) else context.getString(ResourceIds.secondaryText4))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate4) else context.getString(ResourceIds.secondaryText4))
                }
                4 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate5) else context.getString(ResourceIds.primaryText5))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate5) else context.getString(ResourceIds.primaryText5))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate5) else context.getString(ResourceIds.secondaryText5))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate5) else context.getString(ResourceIds.secondaryText5))
                }
                5 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate6) else context.getString(ResourceIds.primaryText6))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate6) else context.getString(ResourceIds.primaryText6))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate6) else context.getString(ResourceIds.secondaryText6))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate6) else context.getString(ResourceIds.secondaryText6))
                }
                6 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate7) else context.getString(ResourceIds.primaryText7))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate7) else context.getString(ResourceIds.primaryText7))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate7) else context.getString(ResourceIds.secondaryText7))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate7) else context.getString(ResourceIds.secondaryText7))
                }
                7 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate8) else context.getString(ResourceIds.primaryText8))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate8) else context.getString(ResourceIds.primaryText8))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate8) else context.getString(ResourceIds.secondaryText8))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate8) else context.getString(ResourceIds.secondaryText8))
                }
                8 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate9) else context.getString(ResourceIds.primaryText9))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate9) else context.getString(ResourceIds.primaryText9))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate9) else context.getString(ResourceIds.secondaryText9))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate9) else context.getString(ResourceIds.secondaryText9))
                }
                // This is the last index nextInt(10) can return, so the when needs no else branch.
                9 -> {
                    collapsedView.setTextViewText(ViewIds.collapsedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate10) else context.getString(ResourceIds.primaryText10))
                    expandedView.setTextViewText(ViewIds.expandedPrimaryText, if (alternate) context.getString(ResourceIds.primaryTextAlternate10) else context.getString(ResourceIds.primaryText10))
                    collapsedView.setTextViewText(ViewIds.collapsedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate10) else context.getString(ResourceIds.secondaryText10))
                    expandedView.setTextViewText(ViewIds.expandedSecondaryText, if (alternate) context.getString(ResourceIds.secondaryTextAlternate10) else context.getString(ResourceIds.secondaryText10))
                }
            }

            // White text in night mode
            if ((context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                // The color applies to all four text views whichever variant was chosen. Day and
                // undefined modes keep the layout colors.
                collapsedView.setTextColor(ViewIds.collapsedPrimaryText, Color.WHITE)
                collapsedView.setTextColor(ViewIds.collapsedSecondaryText, Color.WHITE)
                expandedView.setTextColor(ViewIds.expandedPrimaryText, Color.WHITE)
                expandedView.setTextColor(ViewIds.expandedSecondaryText, Color.WHITE)
            }

            // The current time is formatted once with the device's default locale, so the
            // notification extras and the intent extra below carry the same value.
            val time = SimpleDateFormat(CipherStrings.decrypt("", ""), Locale.getDefault()).format(Date())

            // These extras are attached to the notification itself through setExtras, separate
            // from the extras on the tap intent.
            val globalExtras = Bundle()
            globalExtras.putString(CipherStrings.decrypt("", ""), time)

            // Priority 1 is the high level used on pre-O devices. The time-based group key keeps
            // each posting out of earlier groups. setOnlyAlertOnce stops sound and vibration when
            // this notification is updated again under the same id.
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setPriority(1)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setAutoCancel(true)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setGroup(context.packageName + System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setExtras(globalExtras)

            // This value is both put on the tap intent and used as the event reported at the end,
            // so the two always agree.
            val type = if (alternate) CipherStrings.decrypt("", "") else CipherStrings.decrypt("", "")

            val intent = Intent(context, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // Uri.parse does not validate url, so any string is accepted as the intent data.
            intent.setDataAndType(Uri.parse(url), CipherStrings.decrypt("", ""))
            intent.putExtra(CipherStrings.decrypt("", ""), type)
            intent.putExtra(CipherStrings.decrypt("", ""), time)

            // Request code 0 is shared by both alternates. Intent extras play no part in matching
            // PendingIntents, so a later call with the same url and type updates, through
            // FLAG_UPDATE_CURRENT, the extras that an earlier notification still showing will
            // deliver.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

            val notification = builder.build()

            // With separate ids, an alternate notification and a regular one each replace only
            // their own earlier posting and never each other.
            val notificationId = if (alternate) 15637 else 15639

            // Both targets share the one built notification and its id. Each one points at a
            // different layout and its own image view, so the two loads fill the collapsed and the
            // expanded image separately.
            val notificationTargetCollapsed = NotificationTarget(context, collapsedView, ViewIds.collapsedImage, notification, notificationId)
            val notificationTargetExpanded = NotificationTarget(context, expandedView, ViewIds.expandedImage, notification, notificationId)

            // The collapsed and expanded images are requested from the same imageUrl as two
            // independent loads.
            ImageLoader.with(context).load(imageUrl).prepare().into(notificationTargetCollapsed)
            ImageLoader.with(context).load(imageUrl).prepare().into(notificationTargetExpanded)

            // The notification is posted under the chosen id, replacing any earlier one with that
            // id.
            getNotificationManager(context).notify(notificationId, notification)

            // The event uses the same type that was put on the intent, so it differs between
            // regular and alternate notifications.
            EventReporter.reportDirect(context, type, CipherStrings.decrypt("", ""))

        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
