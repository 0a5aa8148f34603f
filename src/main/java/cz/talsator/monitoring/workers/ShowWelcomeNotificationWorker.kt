/*
 * Background work that shows one of two welcome notifications, chosen by the worker's input.
 * doWork reads the input and builds a pending intent that opens MainActivity. It then passes that
 * intent, with the title and description strings for the chosen variant, to the injected
 * NotificationHelper. The two show methods differ only in which string resources they read.
 */
package cz.talsator.monitoring.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.repositories.work.BaseWorker
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.ui.main.MainActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShowWelcomeNotificationWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : BaseWorker(context, workerParams), KoinComponent {

    /**
     * Koin resolves this on first access, so the Koin graph must already be started when doWork
     * runs.
     */
    private val notificationHelper: NotificationHelper by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        // The input is a JSON string literal, so its quotes are stripped
        val welcomeType = readInputJson().replace("\"", "")

        val notificationIntent =
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every run reuse the same pending intent
        // slot. FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // An input of "notification_48", quotes included, becomes notification_48 and selects the
        // 48 variant. Any other value shows nothing.
        when (welcomeType) {
            "notification_24" -> showNotification24(pendingIntent)
            "notification_48" -> showNotification48(pendingIntent)
        }

        // Success is reported even when no notification was shown, so an unknown type is never
        // retried.
        return ListenableWorker.Result.success()
    }

    private fun showNotification24(pendingIntent: PendingIntent) {
        notificationHelper.showWelcomeNotification(
            context.getString(R.string.showcase_checkout_notification_24_title),
            context.getString(R.string.showcase_checkout_notification_24_description),
            pendingIntent
        )
    }

    private fun showNotification48(pendingIntent: PendingIntent) {
        notificationHelper.showWelcomeNotification(
            context.getString(R.string.showcase_checkout_notification_48_title),
            context.getString(R.string.showcase_checkout_notification_48_description),
            pendingIntent
        )
    }

    companion object {
        private val WORK_CONSTRAINTS = Constraints.Builder().build()
    }
}
