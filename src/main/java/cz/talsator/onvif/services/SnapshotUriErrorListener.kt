/*
 * Turns a client error on a snapshot-URI request into a failed Result for the waiting coroutine.
 * The error is wrapped in an OnvifException and logged under a tag that names the request.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifException
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class SnapshotUriErrorListener(private val manager: OnvifRequestServicesManagerImpl,
                                        private val continuation: Continuation<Result<String>>) :
        OnvifResponseListener() {

    override fun onError(onvifDevice: ConnectionInfo,
                                errorCode: Int,
                                errorMessage: String) {
        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestSnapshotUri").e(exception)

        // The listener and the mutex are released first and resuming comes last, so the caller
        // does not run while this request still holds the mutex.
        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(exception))
    }
}
