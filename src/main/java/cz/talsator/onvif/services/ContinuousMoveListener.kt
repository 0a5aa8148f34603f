/*
 * Ends a continuous-move request for the coroutine suspended on it. A response carries nothing the
 * caller needs, so after its XML is logged, success is reported as Unit. An error becomes an
 * OnvifException in a failed Result. Both paths release the manager's mutex before resuming the
 * continuation.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifException
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import be.teletask.onvif.responses.OnvifResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class ContinuousMoveListener(private val manager: OnvifRequestServicesManagerImpl, private val continuation: Continuation<Result<Unit>>) :
        OnvifResponseListener() {

    override fun onResponse(onvifDevice: ConnectionInfo, response: OnvifResponse<*>) {
        Timber.d("requestContinues move response: ${response.xml}")
        manager.mutex.unlock()
        continuation.resume(Result.success(Unit))
    }

    override fun onError(onvifDevice: ConnectionInfo, errorCode: Int, errorMessage: String) {
        // The exception keeps the device, error code and message, so the caller can tell which
        // camera failed and why.
        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestContinuousMove").e(exception)

        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(exception))
    }
}
