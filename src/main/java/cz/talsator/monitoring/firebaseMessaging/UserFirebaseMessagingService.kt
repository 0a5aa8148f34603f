/*
 * Handles incoming push messages and token refreshes. onMessageReceived first turns known message
 * types into notifications: it reads the "messageType" key and, where needed, JSON under "data"
 * through the injected Gson. It then publishes the raw message on a shared flow that other code
 * can collect. Notifications that need repository lookups or image loading are built in
 * GlobalScope coroutines, so they finish after the callback has returned. New tokens are sent to
 * the backend the same way.
 */
package cz.talsator.monitoring.firebaseMessaging

import android.app.PendingIntent
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.messenger.models.ExploreAppData
import cz.talsator.monitoring.messenger.models.VideoCreatedData
import cz.talsator.monitoring.ui.main.MainActivity
import app.explore.ExploreAppRepository
import app.extensions.loadImageBitmap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.ui.BroadcastType
import app.ui.SubscriptionEvent
import app.network.MonitoringApi
import notification.handleMessage
import org.koin.android.ext.android.inject
import timber.log.Timber

open class UserFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * replay = 1 keeps the latest message, so a collector that subscribes later still receives
         * it.
         */
        private val messageEvents = MutableSharedFlow<RemoteMessage>(replay = 1)
        /**
         * It is exposed only as a SharedFlow, so outside code can collect but not emit.
         */
        val messageFlow = messageEvents as SharedFlow<RemoteMessage>
    }

    /**
     * Koin injection is lazy, so each dependency resolves on first use. It is protected so
     * subclasses can parse their own payloads.
     */
    protected val gson by inject<Gson>()

    private val tokenRepository by inject<MonitoringApi>()

    private val subjectRepository by inject<SubjectRepository>()

    private val exploreRepository by inject<ExploreAppRepository>()

    private val notificationHelper by inject<NotificationHelper>()

    private fun showExploreAppNotification(msg: RemoteMessage) {
        // fromJson yields null when "data" is absent, and the method ends here with no
        // notification.
        val data = gson.fromJson(msg.data["data"], ExploreAppData::class.java) ?: return

        GlobalScope.launch {
            // A failed Result from the repository returns from the coroutine, and nothing is
            // shown.
            val explore = exploreRepository.prepareExploreNotification(data!!).getOrElse { return@launch }
            val intent = Intent(Intent.ACTION_VIEW, explore.screenUrl)
            // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent. Request code 1
            // differs from the 0 used for video notifications.
            val pendingIntent =
                PendingIntent.getActivity(this@UserFirebaseMessagingService, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

            notificationHelper.showExploreNotification(
                explore.title,
                explore.subtitle,
                explore.imageUrl?.let {
                    this@UserFirebaseMessagingService.loadImageBitmap(it, 2131231613, null, null)
                },
                pendingIntent!!
            )
        }
    }

    private fun showVideoUploadedNotification(msg: RemoteMessage) {
        val videoCreatedData = gson.fromJson(msg.data["data"], VideoCreatedData::class.java) ?: return
        GlobalScope.launch {
            // Only a successful subject lookup shows a notification; a failed lookup is dropped
            // without logging.
            subjectRepository.getSubject(videoCreatedData.subjectUuid).onSuccess { subject ->
                val subjectName = subject.name

                val pendingIntent =
                    PendingIntent.getActivity(
                        this@UserFirebaseMessagingService,
                        0,
                        MainActivity.createIntent(this@UserFirebaseMessagingService, videoCreatedData.subjectUuid, videoCreatedData.objectUuid),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )

                notificationHelper.showVideoRecordedNotification(subjectName, pendingIntent)
            }
        }
    }


    private fun tryShowNotification(msg: RemoteMessage) {
        try {
            // A message without a messageType is ignored.
            val messageTypeRaw = msg.data["messageType"] ?: return

            // An unknown type name makes valueOf throw, and the catch below logs it. Unlisted
            // types such as STATUS_MESSAGE fall to the no-op branch.
            when (BroadcastType.valueOf(messageTypeRaw)) {
                BroadcastType.BROADCAST_VIDEO_UPLOADED -> {
                    showVideoUploadedNotification(msg)
                }
                BroadcastType.BROADCAST_EXPLORE_APP -> {
                    showExploreAppNotification(msg)
                }
                BroadcastType.BROADCAST_SUBSCRIPTION_CHANGE -> {
                    val rawGooglePurchaseStatus = msg.data["googlePurchaseStatus"] ?: return

                    // Only ON_HOLD produces a billing notification; every other purchase status is
                    // ignored. An unknown status name throws and is logged below.
                    when (SubscriptionEvent.valueOf(rawGooglePurchaseStatus)) {
                        SubscriptionEvent.ON_HOLD -> {
                            val title = getString(R.string.billingMessageTitle)
                            val text = getString(R.string.billingMessageText_test)
                            val pendingIntent = MainActivity.createBillingOnHoldPendingIntent(applicationContext)
                            notificationHelper.showBillingNotification(title, text, pendingIntent)
                        }
                        else -> {
                            // no-op
                        }
                    }
                }
                BroadcastType.REMINDER_NOTIFICATION -> {
                    handleMessage(this@UserFirebaseMessagingService, gson, msg, notificationHelper)
                }
                else -> {
                    // no-op
                }
            }
        }
        catch (e: Exception) {
            // This covers only the synchronous work; exceptions inside the launched coroutines are
            // not caught here.
            Timber.tag("UserFirebaseMessagingService\$tryShowNotification").e(e)
        }
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        Timber.d("FCM Message arrived ${msg.from}:\t${msg.data}")

        tryShowNotification(msg)

        // This runs after tryShowNotification, which catches its own exceptions, so a failed
        // notification does not stop publication. tryEmit never suspends: if a collector has not
        // yet taken the previous value, it returns false and the message is not published, and
        // that result is not checked.
        messageEvents.tryEmit(msg)
    }

    override fun onNewToken(token: String) {
        Timber.d("FCM New Firebase token: $token")
        Logging.logFirebase("UserFirebaseMessagingService\$onNewToken", "Token: $token")

        GlobalScope.launch {
            try {
                // A failure is only logged; the token is not retried here.
                tokenRepository.registerPushToken(token)
            } catch (e: Throwable) {
                Timber.tag("UserFirebaseMessagingService\$onNewToken").e(e)
            }
        }
    }
}
