/*
 * Runs a library multicast discovery and suspends until its listener reports devices. The listener
 * takes a Wi-Fi multicast lock when discovery starts and releases it when devices arrive. It then
 * keeps IPv4 ONVIF devices, mapping each to a GenericCamera. The continuation is resumed only from
 * onDevicesFound, with a success result that may be empty.
 */
package cz.talsator.onvif.discovery

import android.net.wifi.WifiManager
import be.teletask.onvif.DiscoveryManager
import cz.talsator.monitoring.device.models.GenericCamera
import be.teletask.onvif.listeners.DiscoveryListener
import be.teletask.onvif.models.Device
import be.teletask.onvif.models.DeviceType
import java.net.Inet4Address
import java.net.InetAddress
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class OnvifDiscoveryImpl(wifiManager: WifiManager) : OnvifDiscovery {

    /**
     * One manager per instance, reused by every discoverCameras call.
     */
    private val discoveryManager: DiscoveryManager = DiscoveryManager()

    /**
     * Created once and shared across calls; it is held only between onDiscoveryStarted and
     * onDevicesFound.
     */
    private val multicastLock: WifiManager.MulticastLock =
        wifiManager.createMulticastLock("ONVIF")

    override suspend fun discoverCameras(): Result<List<GenericCamera>> {
        // A continuation can be resumed only once, so onDevicesFound must fire once per discover
        // call.
        return suspendCoroutine<Result<List<GenericCamera>>> { continuation ->
            discoveryManager.setDiscoveryTimeout(10000)
            discoveryManager.discover(object : DiscoveryListener {
                override fun onDevicesFound(devices: List<Device>) {
                    Timber.tag(ONVIF_TAG).d("Devices found: $devices")
                    // Released before mapping, because no more multicast traffic is needed once
                    // results are in.
                    releaseMulticastLock()

                    val cameras: MutableList<GenericCamera> = ArrayList<GenericCamera>()

                    for (cameraInfo in devices) {
                        try {
                            // Strip the URL prefix to get the bare host address
                            val cameraIp: String =
                                cameraInfo.hostName.removePrefix("http://")
                            val isCorrectIp: Boolean =
                                Inet4Address::class.java.isInstance(InetAddress.getByName(cameraIp))
                            val isOnvif: Boolean = cameraInfo.type == DeviceType.ONVIF

                            if (isCorrectIp && isOnvif) {
                                val user: String = cameraInfo.username
                                val password: String = cameraInfo.password
                                // The library device name is stored as the profile token.
                                val profileToken: String = cameraInfo.name
                                val foundCamera = GenericCamera(
                                    ip = cameraIp,
                                    user = user,
                                    password = password,
                                    profileToken = profileToken,
                                )

                                Timber.tag(ONVIF_TAG).d("Camera found: $foundCamera")
                                cameras.add(foundCamera)
                            } else {
                                Timber.tag(ONVIF_TAG)
                                    .d("Camera found but is not ipv4 or onvif: $cameraIp")
                            }
                        } catch (e: Exception) {
                            Timber.tag(ONVIF_TAG).d("Camera parsing failed: $e")
                        }
                    }

                    Timber.tag(ONVIF_TAG).d("Cameras found mapped: $cameras")
                    // Succeeds even when no device passed the filters, giving an empty list.
                    continuation.resume(Result.success(cameras))
                }

                override fun onDiscoveryStarted() {
                    Timber.tag(ONVIF_TAG).d("Discovery started")
                    acquireMulticastLock()
                }
            })
        }
    }

    /**
     * The isHeld check stops this class from stacking more than one hold on the reference-counted
     * lock.
     */
    private fun acquireMulticastLock() {
        Timber.tag(ONVIF_TAG).d("Wifi manager - acquire multicast lock.")
        if (multicastLock.isHeld) {
            Timber.tag("OnvifDiscovery\$acquireMulticastLock")
                .e("Wifi manager multicast lock is already acquired.")
        } else {
            multicastLock.acquire()
        }
    }

    /**
     * Releasing a reference-counted lock that is not held throws, so an unheld lock is only
     * logged.
     */
    private fun releaseMulticastLock() {
        Timber.tag(ONVIF_TAG).d("Wifi manager - release multicast lock.")
        if (multicastLock.isHeld) {
            multicastLock.release()
        } else {
            Timber.tag("OnvifDiscovery\$releaseMulticastLock")
                .e("Wifi manager multicast lock is already released.")
        }
    }

    private companion object {
        const val ONVIF_TAG = "Onvif Discovery"
    }
}
