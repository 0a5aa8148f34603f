/*
 * Ends a failed services request. The device, error code and message become an OnvifException,
 * which is logged and handed to the suspended coroutine as a failed Result. The Result is typed as
 * OnvifServices so it matches the success listener's continuation.
 */
package cz.talsator.onvif.services

import be.teletask.onvif.models.OnvifServices
import cz.talsator.onvif.exceptions.OnvifException
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class ServicesErrorListener(private val manager: OnvifRequestServicesManagerImpl,
                                    private val continuation: Continuation<Result<OnvifServices>>) :
        OnvifResponseListener() {

    override fun onError(onvifDevice: ConnectionInfo,
                                errorCode: Int,
                                errorMessage: String) {
        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestServices").e(exception)

        // Cleanup comes before the resume, so the caller can send its next request straight away.
        manager.client.setListener(null)
        manager.mutex.unlock()
        this.continuation.resume(Result.failure(exception))
    }
}
