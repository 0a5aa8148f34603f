/*
 * Completes a services request. The library's callback passes the device's OnvifServices, which go
 * unchanged to the suspended coroutine as a success once the connection info is logged, the
 * listener detached and the mutex unlocked.
 */
package cz.talsator.onvif.services

import be.teletask.onvif.models.OnvifServices
import be.teletask.onvif.listeners.ServicesCallback
import be.teletask.onvif.models.ConnectionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class ServicesSuccessListener(private val manager: OnvifRequestServicesManagerImpl,
                                       private val continuation: Continuation<Result<OnvifServices>>
) : ServicesCallback {

    override fun onServicesReceived(deviceInformation: ConnectionInfo,
                                onvifServices: OnvifServices) {
        Timber.d(deviceInformation.toString())

        manager.client.setListener(null)
        manager.mutex.unlock()
        this.continuation.resume(Result.success(onvifServices))
    }
}
