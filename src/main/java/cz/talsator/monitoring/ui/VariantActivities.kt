/*
 * Builds intents for IpCameraActivity and passes them to a callback instead of starting them, so
 * the caller decides how the activity is launched.
 */
package cz.talsator.monitoring.ui

import android.app.Activity
import android.content.Intent

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.ipCamera.IpCameraActivity

fun launchCameraSettingsActivity(activity: Activity, camera: GenericCamera, result: (Intent) -> Unit) {
    // Opens the ONVIF camera detail screen for the given camera with isOnboarding set. The final
    // true is passed positionally as it stands.
    val intent = Intent(activity, IpCameraActivity::class.java)
        .putExtras(
            IpCameraActivity.newInstance(
                cameraType = CameraScreenType.ONVIF_CAMERA_DETAIL,
                onvifCamera = camera,
                isOnboarding = true,
                true
            )
        )

    result(intent)
}

/**
 * Only the screen type goes into the extras, so IpCameraActivity decides from screenType alone
 * what to show.
 */
fun launchAlleTorActivity(activity: Activity, screenType: CameraScreenType, result: (Intent) -> Unit) {
    val intent = Intent(activity, IpCameraActivity::class.java)
    intent.putExtras(IpCameraActivity.newInstance(screenType))
    result(intent)
}
