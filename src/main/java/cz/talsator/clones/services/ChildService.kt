/*
 * Runs a service that reports its creation and destruction to a shared ServiceStateTracker and,
 * once created, uploads the device's push token. On start it waits for the injected deferred
 * PushTokenRepository and for the Firebase messaging token, then sends the token; any failure
 * along the way is only logged. It also builds the intents for relaunching itself and for opening
 * ChildActivity with the current ChildArgs.
 */
package cz.talsator.clones.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import cz.talsator.annie2.data.token.PushTokenRepository
import cz.talsator.annie2.services.base.BaseService
import cz.talsator.annie2.state.tracker.ServiceStateTracker
import cz.talsator.clones.ui.child.ChildActivity
import cz.talsator.clones.ui.child.ChildArgs
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import timber.log.Timber

class ChildService : BaseService() {

    /**
     * Must be assigned before activityLaunchIntent is first read; the lazy intent copies these
     * args into its extras once, so later reassignment is not reflected.
     */
    lateinit var args: ChildArgs

    override val serviceTag: String
        get() = serviceName

    private val serviceName = "childService"

    private val serviceIntent by lazy {
        // Targets the runtime class of this instance, so a subclass would relaunch itself rather
        // than ChildService.
        Intent(this, this::class.java)
    }
    private val activityIntent by lazy {
        Intent(this, ChildActivity::class.java).putExtras(args.toBundle())
    }

    override val serviceLaunchIntent: Intent get() = serviceIntent

    override val activityLaunchIntent: Intent get() = activityIntent

    private val stateManager: ServiceStateTracker by inject()

    /**
     * The repository arrives through a Deferred, so onCreate has to suspend until it is ready
     * instead of using it directly.
     */
    private val pendingDeferred: Deferred<PushTokenRepository> by inject(named<PushTokenRepository>())

    override fun createNotificationChannels() {
        // NotificationChannel exists only from API 26; on older versions no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(
                NotificationChannel(
                    "Core 2 default notification channel",
                    getString(cz.gartelix.lois.R.string.notification_channel_default),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        stateManager.onServiceCreated(serviceTag)

        // Tied to the service lifecycle, so destroying the service cancels an upload still in
        // progress.
        lifecycleScope.launch {
            try {
                val repository = pendingDeferred.await()
                val deviceToken = Firebase.messaging.token.await()

                repository.sendPushToken(deviceToken)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun onDestroy() {
        // Uses the same string as serviceTag, so the tracker sees matching create and destroy
        // events.
        stateManager.onServiceDestroyed(serviceName)

        super.onDestroy()
    }
}
