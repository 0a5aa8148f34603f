/*
 * Asks Google Play whether a newer build can be installed and, when an immediate update is
 * allowed, starts the Play update flow; otherwise it hands control back through the optional
 * onNoUpdateAvailable callback. checkForUpdate only starts the asynchronous query, and the
 * companion's success or failure handler finishes the work later, once the Play task completes.
 * Every path that does not start the flow calls the callback, so callers can treat it as the
 * signal to continue.
 */
package cz.talsator.monitoring.helpers

import com.google.android.play.core.common.IntentSenderForResultStarter
import android.app.Application
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import cz.talsator.monitoring.BuildConfig
import timber.log.Timber

class AppUpdateHelper(app: Application) {

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(app)

    @Synchronized
    fun checkForUpdate(intentSenderForResultStarter: IntentSenderForResultStarter, onNoUpdateAvailable: (() -> Unit)? = null) {
        // Debug builds skip Play entirely and report no update at once, so the caller's normal
        // startup path still runs.
        if (BuildConfig.DEBUG) {
            Timber.d("checkForUpdate(): Debug or test, skipping check")
            onNoUpdateAvailable?.invoke()
            return
        }
        // Catches only errors raised while requesting the task; failures of the task itself reach
        // the failure listener instead.
        try {
            Timber.d("checkForUpdate()")
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener { onUpdateCheckSuccess(this, intentSenderForResultStarter, onNoUpdateAvailable, it) }
                .addOnFailureListener { onUpdateCheckFailure(onNoUpdateAvailable, it) }
        } catch (e: Exception) {
            Timber.tag("AppUpdateHelper\$checkForUpdate").e("Exception: $e")
            onNoUpdateAvailable?.invoke()
        }
    }

    companion object {
        private fun onUpdateCheckSuccess(
            helper: AppUpdateHelper,
            intentSenderForResultStarter: IntentSenderForResultStarter,
            onNoUpdateAvailable: (() -> Unit)?,
            updateInfo: AppUpdateInfo,
        ) {
            Timber.d("checkForUpdate(), Success: $updateInfo")
            // Both tests must pass, so an update that Play allows only as flexible fails the
            // second test and is handled as no update.
            val isAvailable = updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val isImmediate = updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            if (isAvailable && isImmediate) {
                Timber.d("checkForUpdate(): Update is available, starting flow")
                try {
                    // Once the flow starts, the callback is not invoked; the outcome goes to the
                    // caller's starter under this request code.
                    helper.appUpdateManager.startUpdateFlowForResult(
                        updateInfo,
                        intentSenderForResultStarter,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        0x171d,
                    )
                } catch (e: IntentSender.SendIntentException) {
                    Timber.tag("AppUpdateHelper\$checkForUpdate").e("Update is available, flow failure: $e")
                    onNoUpdateAvailable?.invoke() ?: Unit
                }
            } else {
                Timber.d("checkForUpdate(): Update is not available")
                onNoUpdateAvailable?.invoke()
            }
        }

        /**
         * Any failure of the info task is logged and treated as no update, so the caller still
         * proceeds.
         */
        private fun onUpdateCheckFailure(onNoUpdateAvailable: (() -> Unit)?, it: Exception) {
            Timber.tag("AppUpdateHelper\$checkForUpdate").e("Failed due to: $it")
            onNoUpdateAvailable?.invoke() ?: Unit
        }
    }
}
