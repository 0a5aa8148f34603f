/*
 * Base for requesting a fixed set of runtime permissions through an ActivityResultLauncher that
 * each subclass supplies. request stores the three callbacks and then launches the permission
 * array held by Permissions. The callback fields are protected with a private setter, so
 * subclasses can read them when the result arrives but only request can change them. The companion
 * builds a readable report of which permissions the app currently holds.
 */
package cz.talsator.monitoring.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

abstract class BasePermissionsRequester(private val permissions: Permissions) {

    protected var onGranted: (() -> Unit)? = null
    private set
    protected var onShowRationale: (() -> Unit)? = null
    private set
    protected var onGoToSettings: (() -> Unit)? = null
    private set

    protected abstract val launcher: ActivityResultLauncher<Array<String>>

    private fun defaultOnGranted() {
        // no-op
    }

    private fun defaultOnShowRationale() {
        // no-op
    }

    private fun defaultOnGoToSettings() {
        // no-op
    }

    fun request(
        onGranted: () -> Unit = ::defaultOnGranted,
        onShowRationale: () -> Unit = ::defaultOnShowRationale,
        onGoToSettings: () -> Unit = ::defaultOnGoToSettings,
    ) {
        // Stored before launching so that the result, which arrives later, meets the callbacks of
        // this call; a second request overwrites those of the first.
        this.onGranted = onGranted
        this.onShowRationale = onShowRationale
        this.onGoToSettings = onGoToSettings

        launcher.launch(permissions.permissions)
    }

    /**
     * Unregisters the permissions launcher.
     */
    fun unregister() {
        launcher.unregister()
    }

    companion object {

        private fun hasPermission(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * Produces one "label: true/false" line per permission, for example "Camera: true". The
         * notifications line is added only on Android 13 or above and carries its own leading
         * newline, because the line before it has none.
         */
        fun describeGrantedPermissions(context: Context): String = buildString {
            append("Granted permissions").appendLine()
            append("-------------------").appendLine()
            append("Camera: ${hasPermission(context, Manifest.permission.CAMERA)}").appendLine()
            append("Record audio: ${hasPermission(context, Manifest.permission.RECORD_AUDIO)}").appendLine()
            append("Read phone state: ${hasPermission(context, Manifest.permission.READ_PHONE_STATE)}").appendLine()
            append("Change network state: ${hasPermission(context, Manifest.permission.CHANGE_NETWORK_STATE)}").appendLine()
            append("Write external storage: ${hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)}").appendLine()
            append("Read external storage: ${hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)}")
            if (Permissions.isAndroid13OrAbove()) {
                append("\nPost notifications: ${hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)}")
            }
        }
    }
}
