/*
 * Contract for one suspending camera search, returning a Result of GenericCamera entries.
 */
package cz.talsator.onvif.discovery

import cz.talsator.monitoring.device.models.GenericCamera

interface OnvifDiscovery {

    suspend fun discoverCameras(): Result<List<GenericCamera>>
}
