/*
 * Builds explicit Intents for IpCameraActivity and hands them to the caller's result callback
 * instead of starting the activity, so the caller decides how to launch them. openScreen passes
 * only a screen type, while openCameraDetails targets the ONVIF camera detail screen for one
 * camera.
 */
package ui.navigation

import android.app.Activity
import android.content.Intent

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.ipCamera.IpCameraActivity

fun openScreen(activity: Activity, screenType: CameraScreenType, result: (Intent) -> Unit) {
    val intent = Intent(activity, IpCameraActivity::class.java)
    intent.putExtras(IpCameraActivity.createArguments(screenType))
    result.invoke(intent)
}

fun openCameraDetails(activity: Activity, camera: GenericCamera, result: (Intent) -> Unit) {
    val intent = Intent(activity, IpCameraActivity::class.java)
    intent.putExtras(IpCameraActivity.createArguments(CameraScreenType.ONVIF_CAMERA_DETAIL, camera, true, true))
    
    result.invoke(intent)
}
