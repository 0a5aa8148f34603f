/*
 * Turns a Firebase push message into a tappable notification that reopens MainActivity.
 */
package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import cz.talsator.monitoring.R
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.ui.main.MainActivity

// Shows the reminder push as the welcome notification does (its channel and id), opening MainActivity on its "reminder_type" extra.
fun handleMessage(
    context: Context,
    gson: Gson,
    msg: RemoteMessage,
    notificationHelper: NotificationHelper
) {
    // With CLEAR_TOP, an existing MainActivity is brought forward and any activities above it are
    // finished. The extra is null when the data has no "messageType" key.
    val intent = Intent(context, MainActivity::class.java)
        .putExtra("reminder_type", msg.data["messageType"])
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Request code 2 with UPDATE_CURRENT makes each reminder overwrite the extras of an earlier
    // pending intent with that code.
    val pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    // A missing title falls back to the app name and a missing body to empty, so data-only pushes
    // still show.
    notificationHelper.showWelcomeNotification(
        msg.notification?.title ?: context.getString(R.string.app_name),
        msg.notification?.body.orEmpty(),
        pendingIntent
    )
}
