package notification

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import cz.talsator.monitoring.helpers.NotificationHelper

// Accepts the message and does nothing with it.
fun handleMessage(
    context: Context,
    gson: Gson,
    msg: RemoteMessage,
    notificationHelper: NotificationHelper
) {
}
