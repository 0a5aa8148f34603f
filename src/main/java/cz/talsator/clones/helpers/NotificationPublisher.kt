/*
 * Posts the notification carried in a trial broadcast, then in the background clears the stored
 * refreshed trial and resets its period from the remote trial model.
 */
package cz.talsator.clones.helpers

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import kotlin.time.Duration.Companion.seconds

class NotificationPublisher : BroadcastReceiver(), KoinComponent {
    /**
     * Settings come from a named Koin binding as a Deferred, so each use awaits the same instance.
     */
    private val trialSettingsDeferred: Deferred<TrialSettings> by inject(named<TrialSettings>())
    private val remoteConfigFetcher: RemoteConfigFetcher by inject()

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = intent.getParcelableExtra<Notification>("trial-notification")
        // With no id extra, 0 is used, so such notifications replace one another.
        val id = intent.getIntExtra("trial-notification-id", 0)

        notificationManager.notify(id, notification!!)

        // Awaiting settings and the remote fetch here lets onReceive return right after posting.
        GlobalScope.launch {
            r.a.d.a("set refreshedTrial time from notif")
            trialSettingsDeferred.await().refreshedTrial = null
            // The remote Long is converted to a Duration in seconds, e.g. 86400 becomes one day.
            trialSettingsDeferred.await().refreshedTrialPeriodSec =
                remoteConfigFetcher.fetchTrialModel().refreshedTrialPeriodSec.seconds
        }
    }
}
