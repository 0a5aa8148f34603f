/*
 * Reports a failed media-stream-URI request. The client's error is wrapped in an OnvifException
 * and logged. After the listener is detached and the mutex unlocked, the exception is resumed into
 * the waiting coroutine as a failed Result.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifException
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class MediaStreamUriErrorListener(private val manager: OnvifRequestServicesManagerImpl, private val continuation: Continuation<Result<String>>) :
        OnvifResponseListener() {

    override fun onError(onvifDevice: ConnectionInfo, errorCode: Int, errorMessage: String) {
        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestMediaStreamUri").e(exception)

        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(exception))
    }
}
