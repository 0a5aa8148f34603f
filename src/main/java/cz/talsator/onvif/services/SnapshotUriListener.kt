/*
 * Hands the snapshot URI reported for a profile to the suspended coroutine as a successful Result,
 * after logging it, detaching the client's listener and unlocking the manager's mutex. The
 * ProfileRef and connection info are not used.
 */
package cz.talsator.onvif.services

import be.teletask.onvif.listeners.SnapshotUriCallback
import be.teletask.onvif.models.ConnectionInfo
import be.teletask.onvif.models.ProfileRef
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class SnapshotUriListener(private val manager: OnvifRequestServicesManagerImpl,
                                   private val continuation: Continuation<Result<String>>) :
        SnapshotUriCallback {

    override fun onSnapshotUriReceived(deviceInformation: ConnectionInfo,
                                profileRef: ProfileRef,
                                snapshotUri: String) {
        Timber.d("Snapshot Uri: $snapshotUri")

        manager.client.setListener(null)
        manager.mutex.unlock()
        continuation.resume(Result.success(snapshotUri))
    }
}
