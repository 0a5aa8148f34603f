/*
 * Creates the app's notification channels, then builds and posts its notifications: the service
 * and summary notifications, per-subject alerts, and one-off billing, explore, video-recorded and
 * welcome messages. Every notification starts from createBuilder, which sets the icon, the tap
 * intent and an optional quit action, and each show method adds its own text, priority and
 * channel. On Android 11 and above, subject notifications can become conversation bubbles. Their
 * builders and data are kept in builders and activeBubbles so that setForeground can re-post them
 * as bubbles when the app goes to the background and remove them when it returns. Fixed ids let
 * each one-off message replace its previous copy, while subject notifications are keyed by the
 * hash of the subject id.
 */
package cz.talsator.monitoring.helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.LocusIdCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.ui.BubbleData
import cz.talsator.monitoring.R
import timber.log.Timber

class NotificationHelper(
    private val context: Context,
    private val notificationManager: NotificationManager,
    appName: String,
) {
    /**
     * Display name of the default channel; for example, "Monitor" becomes "Monitor Notifications".
     */
    private val appName = "$appName Notifications"

    private val channelId = context.applicationInfo.packageName + ".default"
    /**
     * Last builder used for each bubble's shortcut id, kept so setForeground can re-post the same
     * notification. hideBubble with remove=true sets an entry to null rather than deleting its
     * key.
     */
    private val builders = mutableMapOf<String, NotificationCompat.Builder?>()
    /**
     * Bubbles recorded since the last removeAllBubbles; setForeground walks this set to re-post
     * them.
     */
    private val activeBubbles = mutableSetOf<BubbleData>()
    /**
     * True while the app is in the foreground; addBubble attaches bubble metadata only while this
     * is false.
     */
    private var inForeground = false

    /**
     * Channels must exist before anything is posted to them. Creating a channel whose id already
     * exists does not reset the settings the user changed, so this can run on every construction.
     */
    init {
        notificationManager.createNotificationChannel(NotificationChannel(channelId, this.appName, NotificationManager.IMPORTANCE_LOW))
        createNotificationChannels()
    }

    /**
     * Shared base for every notification. It is not ongoing, opens openActivityPendingIntent on
     * tap, and gets a Quit action only when quitServicePendingIntent is non-null. It posts to the
     * core channel unless another channel is given.
     */
    private fun createBuilder(
        openActivityPendingIntent: PendingIntent,
        quitServicePendingIntent: PendingIntent?,
        channel: String = CHANNEL_CORE3
    ): NotificationCompat.Builder = NotificationCompat
        .Builder(context, channel)
        .setSmallIcon(R.drawable.ic_stat_smartdurden)
        .setOngoing(false)
        .setContentIntent(openActivityPendingIntent)
        .also { builder ->
            if (quitServicePendingIntent != null) {
                builder.addAction(
                    android.R.drawable.ic_menu_close_clear_cancel,
                    context.getString(R.string.quit),
                    quitServicePendingIntent
                )
            }
        }

    /**
     * Creates the parent group first so the channels can join it; most high-importance channels
     * join the group, while the core and disconnect channels stay outside it. HIGH importance lets
     * alerts pop up, while LOW keeps the core channel quiet.
     */
    private fun createNotificationChannels() {
        notificationManager.createNotificationChannelGroup(NotificationChannelGroup(CHANNEL_GROUP_PARENT, context.getString(R.string.nch_group_parent)))
        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_CORE3, context.getString(R.string.nch_core3), NotificationManager.IMPORTANCE_LOW))
        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_UNPLUGGED_ID, context.getString(R.string.nch_unplugged), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_LOW_BATT_ID, context.getString(R.string.nch_lowBatt), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_NOISE_ID, context.getString(R.string.nch_noise), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_DISCONNECT_ID, context.getString(R.string.nch_disconnect), NotificationManager.IMPORTANCE_HIGH))
        notificationManager.createNotificationChannel(NotificationChannel(VIDEO_RECORDED_ID, context.getString(R.string.nch_videoRecorded), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(EXPLORE_ID, context.getString(R.string.nch_explore), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(WELCOME_ID, context.getString(R.string.nch_welcome), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(WELCOME_ID, context.getString(R.string.nch_welcome), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(BILLING_ID, context.getString(R.string.nch_billing), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
        notificationManager.createNotificationChannel(NotificationChannel(FREE_TRAIL_ENDS_ID, context.getString(R.string.nch_welcome), NotificationManager.IMPORTANCE_HIGH).also {
            it.group = CHANNEL_GROUP_PARENT
        })
    }

    private fun matchesBubbleId(id: String, bubble: BubbleData): Boolean =
        bubble.shortcutId == id

    /**
     * On Android 11 and above, records the builder and data first, even in the foreground or when
     * there is no bitmap, so setForeground can build the bubble later. Bubble metadata is added
     * only in the background and only when a bitmap exists, since that bitmap serves as the
     * bubble, person and shortcut icon. On older versions the builder comes back untouched.
     */
    private fun addBubble(notificationBuilder: NotificationCompat.Builder, bubbleData: BubbleData): NotificationCompat.Builder {
        var builder = notificationBuilder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builders[bubbleData.shortcutId] = builder
            activeBubbles += bubbleData
            if (!this.inForeground) {
                // Without a bitmap the plain builder is returned, but the bubble stays recorded in
                // activeBubbles and builders.
                val image = bubbleData.bitmap ?: return builder
                val icon: IconCompat = IconCompat.createWithBitmap(image)
                // The bubble opens bubbleData.pendingIntent and stays collapsed until the user
                // taps it.
                val bubbleMetadata = NotificationCompat.BubbleMetadata.Builder(bubbleData.pendingIntent, icon)
                    .setDesiredHeight(BUBBLE_HEIGHT)
                    .setAutoExpandBubble(false)
                    .build()
                val person = Person.Builder()
                    .setName(bubbleData.personName)
                    .setIcon(icon)
                    .build()
                // A bubble needs a long-lived sharing shortcut whose id matches the notification's
                // shortcut id, so both the shortcut and the notification use
                // bubbleData.shortcutId.
                val shortcut = ShortcutInfoCompat.Builder(context, bubbleData.shortcutId)
                    .setIntent(bubbleData.intent.setAction(""))
                    .setPerson(person)
                    .setLongLived(true)
                    .setIcon(icon)
                    .setAlwaysBadged()
                    .setShortLabel(bubbleData.personName)
                    .setLongLabel(bubbleData.personName)
                    .setLocusId(LocusIdCompat(bubbleData.shortcutId))
                    .build()
                ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
                // The messaging style with a single message from the person makes this a
                // conversation notification, which bubbles require; the message is stamped with
                // the current time.
                builder = builder.setBubbleMetadata(bubbleMetadata)
                    .setShortcutId(bubbleData.shortcutId)
                    .setLocusId(LocusIdCompat(bubbleData.shortcutId))
                    .addPerson(person)
                    .setStyle(NotificationCompat
                        .MessagingStyle(person)
                        .setGroupConversation(false)
                        .addMessage(bubbleData.text, System.currentTimeMillis(), null as Person?))
            }
        }
        return builder
    }

    /**
     * Coming to the foreground removes every bubble, and going to the background re-posts each
     * recorded bubble with bubble metadata attached.
     */
    @Synchronized
    fun setForeground(onForeground: Boolean) {
        inForeground = onForeground

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (onForeground) {
                removeAllBubbles()
            } else {
                // Iterates a copy because addBubble writes to activeBubbles while the loop runs.
                // Each re-post is silent, so the user is not alerted again, and it uses the
                // shortcut id's hash, so it replaces the existing notification.
                for (bubbleData in activeBubbles.toList()) {
                    // Skips any bubble that has no stored builder.
                    val builder = builders[bubbleData.shortcutId] ?: continue
                    val updated = builder
                        .setSilent(true)
                    val notification = addBubble(updated, bubbleData).build()
                    notificationManager.notify(bubbleData.shortcutId.hashCode(), notification)
                }
            }
        }
    }

    fun cancelAll() {
        notificationManager.cancelAll()
    }

    /**
     * Cancels each bubble's notification and shortcut, then clears both collections in one step;
     * that is why hideBubble is called here with remove=false.
     */
    fun removeAllBubbles() {
        for (b in activeBubbles.toList()) {
            hideBubble(b.shortcutId, false)
        }
        activeBubbles.clear()
        builders.clear()
    }

    /**
     * Cancels the notification posted under id.hashCode() and removes the matching dynamic
     * shortcut. With remove=true it also forgets the bubble, so setForeground will not re-post it.
     * An IllegalArgumentException from shortcut removal is logged and does not stop the method.
     */
    fun hideBubble(id: String, remove: Boolean) {
        notificationManager.cancel(id.hashCode())
        try {
            ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(id))
        } catch (e: IllegalArgumentException) {
            Timber.tag("NotificationHelper\$hideBubble").e(e)
        }
        if (remove) {
            activeBubbles.removeIf { matchesBubbleId(id, it) }
            builders[id] = null
        }
    }

    /**
     * Billing alert on its own channel. It stays after being tapped because auto-cancel is off,
     * and its fixed id makes each new one replace the previous one.
     */
    fun showBillingNotification(title: String, subtitle: String, pendingIntent: PendingIntent, priority: Int = NotificationCompat.PRIORITY_HIGH): Notification {
        val builder = createBuilder(pendingIntent, null, BILLING_ID)
            .setContentTitle(title)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(subtitle)
            .setPriority(priority)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setAutoCancel(false)
        val notification = builder.build()
        notificationManager.notify(BILLING_NOTIFICATION_ID, notification)
        return notification
    }

    /**
     * Posted under a fixed id, so a newer explore message replaces the older one; a non-null
     * bitmap makes it expandable to a big picture.
     */
    fun showExploreNotification(title: String, subtitle: String, bitmap: Bitmap?, openActivityPendingIntent: PendingIntent, priority: Int = NotificationCompat.PRIORITY_HIGH): Notification {
        val builder = createBuilder(openActivityPendingIntent, null, EXPLORE_ID)
            .setContentTitle(title)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(subtitle)
            .setPriority(priority)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setAutoCancel(true)
            .also { builder ->
                bitmap?.let {
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                    )
                }
            }
        val notification = builder.build()
        notificationManager.notify(EXPLORE_NOTIFICATION_ID, notification)
        return notification
    }

    /**
     * Builds the notification but does not post it; posting is left to the caller.
     */
    fun showServiceNotification(openActivityPendingIntent: PendingIntent, quitServicePendingIntent: PendingIntent): Notification {
        val builder = createBuilder(openActivityPendingIntent, quitServicePendingIntent)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.running_in_background))
            .setPriority(Notification.PRIORITY_LOW)
            .setCategory(Notification.CATEGORY_SERVICE)
        return builder.build()
    }

    /**
     * Posts one notification per subject under subjectId.hashCode(), so repeated calls for the
     * same subject replace its notification and hideBubble can cancel it by the same id. Because
     * onlyAlertOnce is false, each update alerts the user again. The call also goes through
     * addBubble, which records the subject as a bubble.
     */
    fun showSubjectNotification(
        subjectId: String,
        contentTitle: String,
        contentText: String,
        largeIcon: Bitmap?,
        openActivityPendingIntent: PendingIntent,
        quitServicePendingIntent: PendingIntent,
        openBubbleIntent: Intent,
        openBubblePendingIntent: PendingIntent,
        channel: String,
        priority: Int = NotificationCompat.PRIORITY_HIGH
    ): Notification {
        val builder = createBuilder(openActivityPendingIntent, quitServicePendingIntent, channel)
            .setContentTitle(contentTitle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(contentText)
            .setPriority(priority)
            .setLargeIcon(largeIcon)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setOnlyAlertOnce(false)
        // The large icon doubles as the bubble icon; when it is null, addBubble records the bubble
        // but attaches no bubble metadata.
        val bubbleData = BubbleData(contentTitle, largeIcon, contentText, subjectId, openBubbleIntent, openBubblePendingIntent)
        val notification = addBubble(builder, bubbleData).build()
        notificationManager.notify(subjectId.hashCode(), notification)
        return notification
    }

    /**
     * Builds the notification but does not post it; it carries the core group key and low
     * priority.
     */
    fun showSummaryNotification(summaryContentText: String, openActivityPendingIntent: PendingIntent, quitServicePendingIntent: PendingIntent): Notification {
        val builder = createBuilder(openActivityPendingIntent, quitServicePendingIntent)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(summaryContentText)
            .setPriority(Notification.PRIORITY_LOW)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setGroup(CHANNEL_CORE3_GROUP)
        return builder.build()
    }

    /**
     * Its text comes from the same string resource as the video-recorded channel name. It uses a
     * fixed id and is dismissed on tap.
     */
    fun showVideoRecordedNotification(contentTitle: String, openActivityPendingIntent: PendingIntent, priority: Int = NotificationCompat.PRIORITY_HIGH): Notification {
        val builder = createBuilder(openActivityPendingIntent, null, VIDEO_RECORDED_ID)
            .setContentTitle(contentTitle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(context.getString(R.string.nch_videoRecorded))
            .setPriority(priority)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setAutoCancel(true)
        val notification = builder.build()
        notificationManager.notify(VIDEO_RECORDED_NOTIFICATION_ID, notification)
        return notification
    }

    /**
     * Welcome message on its own channel under a fixed id; it is dismissed on tap.
     */
    fun showWelcomeNotification(title: String, subtitle: String, pendingIntent: PendingIntent, priority: Int = NotificationCompat.PRIORITY_HIGH): Notification {
        val builder = createBuilder(pendingIntent, null, WELCOME_ID)
            .setContentTitle(title)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(subtitle)
            .setPriority(priority)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setAutoCancel(true)
        val notification = builder.build()
        notificationManager.notify(WELCOME_NOTIFICATION_ID, notification)
        return notification
    }

    /**
     * The system identifies channels by these ids, so changing one creates a new channel and
     * leaves the old one in place. The fixed notification ids keep each one-off message to a
     * single visible copy.
     */
    companion object {
        private const val CHANNEL_GROUP_PARENT = "parent_channel_group"
        private const val CHANNEL_CORE3 = "core3_notification_channel"
        private const val CHANNEL_CORE3_GROUP = "core3_notification_group_channel"
        const val CHANNEL_UNPLUGGED_ID = "parent_channel_unplugged"
        const val CHANNEL_LOW_BATT_ID = "parent_channel_low_battery"
        const val CHANNEL_NOISE_ID = "parent_channel_noise"
        const val CHANNEL_DISCONNECT_ID = "parent_channel_disconnect"
        private const val VIDEO_RECORDED_ID = "video_recorded"
        private const val EXPLORE_ID = "explore"
        private const val WELCOME_ID = "welcome"
        private const val BILLING_ID = "billing"
        private const val FREE_TRAIL_ENDS_ID = "freeTrialEnds"
        private const val EXPLORE_NOTIFICATION_ID = 2
        private const val VIDEO_RECORDED_NOTIFICATION_ID = 1
        private const val WELCOME_NOTIFICATION_ID = 3
        private const val BILLING_NOTIFICATION_ID = 4
        private const val BUBBLE_HEIGHT = 5000
    }
}
