/*
 * Shared singleton error reporting that camera snapshots are unsupported.
 */
package cz.talsator.onvif.exceptions

object OnvifCameraSnapshotException :
    Exception("Onvif camera snapshot is not supported")
