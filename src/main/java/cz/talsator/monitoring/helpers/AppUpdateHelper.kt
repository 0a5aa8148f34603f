package cz.talsator.monitoring.helpers

import update.IntentSenderCallback
import android.app.Application
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import cz.talsator.monitoring.App
import timber.log.Timber

/**
 * Asks Play Core for an update and starts the immediate flow when one is allowed. In every other
 * outcome onNoUpdateAvailable runs, so callers can continue from there.
 */
class AppUpdateHelper(app: Application) {

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(app)

    /**
     * The lock only covers registering the listeners. The listeners run later, outside it.
     */
    @Synchronized
    fun checkForUpdate(intentSenderForResultStarter: IntentSenderCallback, onNoUpdateAvailable: (() -> Unit)? = null) {
        // In debug the check is skipped, but the callback still fires so the caller carries on as
        // if there were no update.
        if (App.getInstance().isDebug()) {
            Timber.a("checkForUpdate(): Debug or test, skipping check")
            onNoUpdateAvailable?.invoke()
            return
        }
        try {
            Timber.a("checkForUpdate()")
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener { onUpdateCheckSuccess(this, intentSenderForResultStarter, onNoUpdateAvailable, it) }
                .addOnFailureListener { onUpdateCheckFailure(onNoUpdateAvailable, it) }
        } catch (e: Exception) {
            // A synchronous throw is handled like a failed check, and the caller still gets
            // onNoUpdateAvailable.
            Timber.q("AppUpdateHelper\$checkForUpdate").b("Exception: $e")
            onNoUpdateAvailable?.invoke()
        }
    }

    companion object {
        private fun onUpdateCheckSuccess(
            helper: AppUpdateHelper,
            intentSenderForResultStarter: IntentSenderCallback,
            onNoUpdateAvailable: (() -> Unit)?,
            updateInfo: AppUpdateInfo,
        ) {
            Timber.a("checkForUpdate(), Success: $updateInfo")
            val isAvailable = updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val isImmediate = updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            // Both conditions must hold. An update that allows only the flexible type is handled
            // as no update.
            if (isAvailable && isImmediate) {
                Timber.a("checkForUpdate(): Update is available, starting flow")
                try {
                    // 0x171d is the request code that comes back with the flow's result.
                    helper.appUpdateManager.startUpdateFlowForResult(
                        updateInfo,
                        intentSenderForResultStarter,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        0x171d,
                    )
                } catch (e: IntentSender.SendIntentException) {
                    Timber.q("AppUpdateHelper\$checkForUpdate").b("Update is available, flow failure: $e")
                    // If the flow cannot be launched, the caller proceeds as if no update existed.
                    onNoUpdateAvailable?.invoke() ?: Unit
                }
            } else {
                Timber.a("checkForUpdate(): Update is not available")
                onNoUpdateAvailable?.invoke()
            }
        }

        private fun onUpdateCheckFailure(onNoUpdateAvailable: (() -> Unit)?, it: Exception) {
            Timber.q("AppUpdateHelper\$checkForUpdate").b("Failed due to: $it")
            onNoUpdateAvailable?.invoke() ?: Unit
        }
    }
}
