/*
 * Delivers the stream URI that the library's callback reports for a profile to the suspended
 * coroutine as a successful Result. The URI is logged and the listener detached and mutex unlocked
 * first. The ProfileRef is not used.
 */
package cz.talsator.onvif.services

import be.teletask.onvif.listeners.MediaStreamUriCallback
import be.teletask.onvif.models.ConnectionInfo
import be.teletask.onvif.models.ProfileRef
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class MediaStreamUriListener(private val manager: OnvifRequestServicesManagerImpl, private val continuation: Continuation<Result<String>>) :
        MediaStreamUriCallback {

    override fun onMediaStreamUriReceived(deviceInformation: ConnectionInfo, profileRef: ProfileRef, mediaStreamUri: String) {
        Timber.d("Retrieved media stream uri: $mediaStreamUri")

        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.success(mediaStreamUri))
    }
}
