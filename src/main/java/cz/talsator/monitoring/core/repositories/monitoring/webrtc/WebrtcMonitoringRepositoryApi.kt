/*
 * Send-only view of the WebRTC repository, addressing raw bytes by peer device id.
 */
package cz.talsator.monitoring.core.repositories.monitoring.webrtc

interface WebrtcMonitoringRepositoryApi {
    fun sendMessage(deviceId: String, message: ByteArray)
}
