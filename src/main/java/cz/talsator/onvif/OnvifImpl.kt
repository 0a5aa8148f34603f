/*
 * Implements OnvifService by handing every call to one of two lazily built helpers. One is a
 * discovery helper built from the WifiManager; the other is a manager that sends ONVIF requests to
 * a given camera. Results come back as Kotlin Result values, mostly unchanged. Only getStreamUri
 * reshapes the success value, and only getSnapshotUri turns a failure into an empty string.
 */
package cz.talsator.onvif

import android.net.wifi.WifiManager
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.discovery.OnvifDiscovery
import cz.talsator.onvif.discovery.OnvifDiscoveryImpl
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo
import cz.talsator.onvif.services.OnvifRequestServicesManagerImpl

class OnvifImpl(wifiManager: WifiManager) : OnvifService {

    /**
     * Because this is lazy, the WifiManager is first used only when discovery is requested.
     */
    private val discovery: OnvifDiscovery by lazy { OnvifDiscoveryImpl(wifiManager) }
    private val requestServices by lazy { OnvifRequestServicesManagerImpl() }

    override suspend fun discoverCameras(): Result<List<GenericCamera>> = discovery.discoverCameras()

    override suspend fun connectCamera(device: GenericCamera): Result<OnvifCameraDevice> =
        requestServices.requestAllInfo(device)

    override suspend fun startMovement(onvifCameraDevice: OnvifCameraDevice): Result<Unit> =
        requestServices.requestContinuousMove(onvifCameraDevice, 1f, 0f)

    override suspend fun stopMovement(onvifCameraDevice: OnvifCameraDevice): Result<Unit> =
        requestServices.requestContinuousMove(onvifCameraDevice, 0f, 1f)

    override suspend fun saveSettings(onvifCameraDevice: OnvifCameraDevice): Result<Unit> =
        requestServices.requestContinuousMove(onvifCameraDevice, -1f, 0f)

    override suspend fun updateCamera(onvifCameraDevice: OnvifCameraDevice): Result<Unit> =
        requestServices.requestContinuousStop(onvifCameraDevice)

    override suspend fun restartCamera(onvifCameraDevice: OnvifCameraDevice): Result<Unit> =
        requestServices.requestContinuousMove(onvifCameraDevice, 0f, -1f)

    override suspend fun fetchCameraInfo(device: GenericCamera): Result<OnvifCameraInfo> =
        requestServices.requestCameraInfo(device)

    /**
     * Only the name field of the hostname result is kept. A failure passes through with its
     * original exception.
     */
    override suspend fun getStreamUri(device: GenericCamera): Result<String> =
        requestServices.requestHostname(device).fold(
            onSuccess = { Result.success(it.name) },
            onFailure = { Result.failure(it) }
        )

    /**
     * A failed request never throws here: the failure is swallowed and an empty string is
     * returned, so callers cannot tell why it failed.
     */
    override suspend fun getSnapshotUri(device: GenericCamera): String =
        requestServices.requestSnapshotUri(device).fold(
            onSuccess = { it },
            onFailure = { "" }
        )

    private companion object
}
