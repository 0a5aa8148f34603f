/*
 * Runs a batch permission request for an activity and reports one of three outcomes through the
 * nullable callbacks: every permission granted, at least one refused for good, or refused with a
 * rationale still showable. The launcher is registered while the object is constructed, so the
 * requester has to exist before the activity starts.
 */
package cz.talsator.monitoring.helpers

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

class ActivityPermissionsRequester(
    private val activity: FragmentActivity,
    permissions: Permissions
) : BasePermissionsRequester(
    permissions = permissions
) {
    /**
     * The map holds one entry per requested permission; filterNot keeps those answered false, e.g.
     * {CAMERA=true, RECORD_AUDIO=false} leaves only RECORD_AUDIO.
     */
    override val launcher: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { areGranted ->
            val deniedPermissions = areGranted.filterNot { it.value }
            when {
                deniedPermissions.isEmpty() -> {
                    onGranted?.invoke()
                }
                // A denied permission without rationale can no longer be requested from the app.
                deniedPermissions.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it.key) } -> {
                    onGoToSettings?.invoke()
                }
                else -> {
                    onShowRationale?.invoke()
                }
            }
        }
}
