/*
 * Runs a batch permission request for a fragment and routes the result to the granted,
 * go-to-settings or show-rationale callback. Registration happens during construction, so the
 * requester should be created while the fragment is being set up. The rationale check needs the
 * fragment's activity, which may be gone by the time the result arrives.
 */
package cz.talsator.monitoring.helpers

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

class FragmentPermissionsRequester(
    private val fragment: Fragment,
    permissions: Permissions
) : BasePermissionsRequester(
    permissions = permissions
) {
    override val launcher: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { areGranted ->
            val deniedPermissions = areGranted.filterNot { it.value }
            when {
                deniedPermissions.isEmpty() -> {
                    onGranted?.invoke()
                }
                // Without an attached activity, or without rationale, the permission is treated as permanently denied.
                deniedPermissions.any {
                    // The activity is null when the fragment is detached, and that alone selects
                    // the settings callback.
                    val activity = fragment.activity
                    activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, it.key)
                } -> {
                    // Checked before the rationale branch, so a mix of rationale and no-rationale
                    // refusals ends here.
                    onGoToSettings?.invoke()
                }
                else -> {
                    onShowRationale?.invoke()
                }
            }
        }
}
