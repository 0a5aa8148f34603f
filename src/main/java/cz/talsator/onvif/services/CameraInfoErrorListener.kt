/*
 * Turns a failed camera-information request into a failed Result for the coroutine suspended on
 * it. The device, error code and message are wrapped in one OnvifException, which is logged before
 * it is delivered.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifException
import cz.talsator.onvif.models.OnvifCameraInfo
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class CameraInfoErrorListener(private val manager: OnvifRequestServicesManagerImpl, private val continuation: Continuation<Result<OnvifCameraInfo>>) :
        OnvifResponseListener() {

    override fun onError(onvifDevice: ConnectionInfo, errorCode: Int, errorMessage: String) {
        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestCameraInfo").e(exception)

        // The listener and the lock are released before resuming, so the resumed caller can start
        // its next request at once.
        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(exception))
    }
}
