/*
 * Relays status pushes to the running master service. The parent class first builds any
 * notification and publishes the message. Then a message whose messageType is STATUS_MESSAGE makes
 * this class bind to MasterService. It parses the JSON under "data" into a FirebaseStatus, passes
 * it to handleFirebaseStatus and releases the binding.
 */
package cz.talsator.monitoring.firebaseMessaging

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.firebase.messaging.RemoteMessage
import cz.talsator.monitoring.models.FirebaseStatus
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import app.ui.BroadcastType
import timber.log.Timber

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MonitoringFirebaseMessagingService : UserFirebaseMessagingService() {

    override fun onMessageReceived(msg: RemoteMessage) {
        // The parent's notification handling and its emission to messageFlow run before the status
        // check, so status messages are published too.
        super.onMessageReceived(msg)
        Timber.d("FCM Message arrived ${msg.messageId}:\t${msg.data}")

        try {
            val messageTypeRaw = msg.data["messageType"] ?: return
            // An unknown type name makes valueOf throw, and the outer catch logs it.
            val messageType = BroadcastType.valueOf(messageTypeRaw)

            if (messageType != BroadcastType.STATUS_MESSAGE) return

            // BIND_AUTO_CREATE starts MasterService if it is not running. The callback arrives
            // later, so exceptions inside it never reach the outer try.
            bindService(Intent(this, MasterService::class.java), object : ServiceConnection {

                override fun onServiceConnected(name: ComponentName, binderService: IBinder) {
                    Timber.d("onServiceConnected()")

                    try {
                        val data = gson.fromJson(msg.data["data"], FirebaseStatus::class.java)
                        Timber.d("FCM status data: $data")

                        // when receive status message, relay data to master service
                        val service = (binderService as MasterService.LocalBinder).getService()
                        // A missing "data" value makes fromJson return null and this line throw.
                        // The cast throws if the binder is not a LocalBinder. Both are logged
                        // below.
                        service.handleFirebaseStatus(data!!)
                    } catch (e: Exception) {
                        Timber.tag("MonitoringFirebaseMessagingService\$onServiceConnected")
                            .e("Failed to parse data: $e")
                    }

                    // This sits after the catch, so the binding is released whether or not
                    // relaying succeeded.
                    unbindService(this)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                }

            }, BIND_AUTO_CREATE)
        } catch (e: Throwable) {
            Timber.tag("MonitoringFirebaseMessagingService\$onMessageReceived").e("Failed to bind to master service on firebase message arrived")
        }

    }

}
