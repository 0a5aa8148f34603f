/*
 * Completes a media-profiles request for the suspended coroutine. The manager's parser turns a
 * response's XML into a list of MediaProfile, which is delivered as success. A client error
 * becomes an OnvifException. Each path detaches the listener and unlocks the mutex before
 * resuming.
 */
package cz.talsator.onvif.services

import cz.talsator.onvif.exceptions.OnvifException
import cz.talsator.onvif.models.MediaProfile
import be.teletask.onvif.listeners.OnvifResponseListener
import be.teletask.onvif.models.ConnectionInfo
import be.teletask.onvif.responses.OnvifResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class MediaProfilesListener(private val manager: OnvifRequestServicesManagerImpl, private val continuation: Continuation<Result<List<MediaProfile>>>) :
        OnvifResponseListener() {

    override fun onResponse(onvifDevice: ConnectionInfo, response: OnvifResponse<*>) {
        // Cleanup runs before parsing, so a malformed response still frees the client for the next
        // request.
        manager.client.setListener(null)
        manager.mutex.unlock()
        try {
            Timber.d("requestMediaProfile response: ${response.xml}")
            continuation.resume(Result.success(manager.parser.parseMediaProfiles(response.xml)))
        } catch (e: Exception) {
            // A parsing exception is caught and returned as a failed Result, so it does not
            // propagate into the client's callback.
            Timber.tag("OnvifRequestServicesManager\$requestMediaProfiles").e("Xml parsing error: $e")
            continuation.resume(Result.failure(e))
        }
    }

    override fun onError(onvifDevice: ConnectionInfo, errorCode: Int, errorMessage: String) {
        val exception = OnvifException(onvifDevice, errorCode, errorMessage)
        Timber.tag("OnvifRequestServicesManager\$requestMediaProfiles").e(exception)
        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.failure(exception))
    }
}
