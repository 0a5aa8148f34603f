/*
 * Completes a camera-information request. The library's callback hands over the parsed device
 * information, which is logged, wrapped in an OnvifCameraInfo and delivered as a successful Result
 * to the suspended coroutine.
 */
package cz.talsator.onvif.services

import be.teletask.onvif.models.OnvifDeviceInformation
import cz.talsator.onvif.models.OnvifCameraInfo
import be.teletask.onvif.listeners.CameraInfoCallback
import be.teletask.onvif.models.ConnectionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class CameraInfoListener(private val manager: OnvifRequestServicesManagerImpl, private val continuation: Continuation<Result<OnvifCameraInfo>>) :
        CameraInfoCallback {

    override fun onDeviceInformationReceived(deviceInformation: ConnectionInfo, cameraInformation: OnvifDeviceInformation) {
        Timber.d(cameraInformation.toString())

        // Cleanup comes first and resuming comes last, so the caller does not see the result while
        // the mutex is still held.
        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.success(OnvifCameraInfo(cameraInformation)))
    }
}
