/*
 * Fails a hostname request that got no answer in time. When the task runs, it logs the timeout,
 * detaches the client's listener, unlocks the manager's mutex and resumes the coroutine with
 * OnvifTimeoutException.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifTimeoutException
import cz.talsator.onvif.models.Hostname
import java.util.TimerTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class HostnameTimeoutTask(
        private val manager: OnvifRequestServicesManagerImpl,
        private val continuation: Continuation<Result<Hostname>>) :
        TimerTask() {

    override fun run() {
        Timber.tag("OnvifRequestServicesManager\$requestHostname").e("Timeout error")
        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(OnvifTimeoutException))
    }
}
