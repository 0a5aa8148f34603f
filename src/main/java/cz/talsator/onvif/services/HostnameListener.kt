/*
 * Completes a hostname request that a timer also guards. A response or an error cancels the
 * timeout task, detaches the client listener, unlocks the manager's mutex and resumes the
 * suspended coroutine. The response XML is parsed into a Hostname, and a parsing exception becomes
 * a failed Result instead of escaping into the client.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifException
import cz.talsator.onvif.models.Hostname
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import be.teletask.onvif.responses.OnvifResponse
import java.util.TimerTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class HostnameListener(
        private val timeoutTask: TimerTask,
        private val manager: OnvifRequestServicesManagerImpl,
        private val continuation: Continuation<Result<Hostname>>) :
        OnvifResponseListener {

    override fun onResponse(onvifDevice: ConnectionInfo, response: OnvifResponse<*>) {
        // Cancelling first keeps the timeout task from later resuming the same continuation a
        // second time, which Kotlin continuations do not allow.
        timeoutTask.cancel()
        manager.onvifClient.setOnvifResponseListener(null)
        // Unlocking before parsing keeps the mutex from staying held if parsing throws.
        manager.mutex.unlock()
        try {
            Timber.d("requestHostname response: ${response.xml}")
            continuation.resume(Result.success(manager.xmlParser.parseHostname(response.xml)))
        } catch (e: Exception) {
            Timber.tag("OnvifRequestServicesManager\$requestHostname").e("Xml parsing error: $e")
            continuation.resume(Result.failure(e))
        }
    }

    override fun onError(onvifDevice: ConnectionInfo, errorCode: Int, errorMessage: String) {
        timeoutTask.cancel()

        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestHostname").e(exception)
        manager.onvifClient.setOnvifResponseListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(exception))
    }
}
