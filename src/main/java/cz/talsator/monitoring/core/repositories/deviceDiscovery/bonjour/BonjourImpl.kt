/*
 * Advertises the local device through Android network service discovery and reports other devices
 * of the same group as they resolve or disappear. start registers a service named after the local
 * device and begins discovery for a type built from the group and base topic. The two listener
 * fields and ServiceResolver then turn NSD events into DiscoveryDevice objects passed to the
 * caller's BonjourCallback. start must run before any event, because callback and nsdServiceInfo
 * are lateinit and are read by the listeners.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Platform
import timber.log.Timber

/**
 * Implementation of Bonjour service discovery.
 *
 * @property nsdManager Android's [NsdManager] handle for service controlling.
 * @property baseTopic [String] Project-wide base topic string.
 * @property iosCoreVersion [String] Semantic version of the iOS core application.
 */
class BonjourImpl(
    private val nsdManager: NsdManager,
    private val baseTopic: String,
    private val iosCoreVersion: String
) : BonjourController {
    /**
     * Guards start and stop, so a repeated start or stop only logs.
     */
    private var running = false
    /**
     * Set when NSD confirms registration and cleared on unregistration or stop.
     */
    private var registered = false
    private lateinit var nsdServiceInfo: NsdServiceInfo
    /**
     * Devices already reported, matched by deviceId, so each id is announced only once until it is
     * lost or discovery restarts.
     */
    private val devices = mutableSetOf<DiscoveryDevice>()
    private lateinit var callback: BonjourCallback
    /**
     * Every service name this instance has advertised; it is never cleared, so the instance's own
     * services stay filtered across restarts.
     */
    private val knownServiceNames = mutableSetOf<String>()

    @Synchronized
    override fun start(
        groupId: String,
        localDevice: DiscoveryDevice,
        callback: BonjourCallback
    ) {
        // Assigned before the running check, so a repeated start keeps the existing service but
        // sends later events to the new callback.
        this.callback = callback

        if (running) {
            Timber.tag("Bonjour").d("Bonjour is already running")
            return
        }

        running = true
        val serviceName = deviceToServiceName(localDevice)
        // The requested name is kept because NSD may rename the registered service on a conflict.
        knownServiceNames.add(serviceName)
        // For example, groupId "g1" and baseTopic "mon" give "_g1_mon._tcp.", so only devices of
        // the same group and topic discover each other.
        val serviceType = "_${groupId}_${baseTopic}._tcp."
        val serviceInfo = NsdServiceInfo().apply {
            this.serviceName = serviceName
            this.serviceType = serviceType
            this.port = SOCKET_PORT
        }
        nsdServiceInfo = serviceInfo
        // Registration and discovery failures are only logged; running stays true, so a later
        // start returns early until stop is called.
        try {
            nsdManager.registerService(
                serviceInfo,
                NsdManager.PROTOCOL_DNS_SD,
                registrationListener
            )
            nsdManager.discoverServices(
                nsdServiceInfo.serviceType,
                NsdManager.PROTOCOL_DNS_SD,
                discoveryListener
            )
            Timber.tag("Bonjour").d("Bonjour started: $nsdServiceInfo")
        } catch (e: Exception) {
            Timber.tag("Bonjour\$start").e(e)
        }
    }

    @Synchronized
    override fun stop() {
        if (running) {
            // Flags are reset before the NSD calls, so a failing call still leaves the instance
            // restartable.
            running = false
            registered = false
            try {
                // The inner try lets discovery be stopped even when unregistering throws.
                try {
                    nsdManager.unregisterService(registrationListener)
                } catch (e: Exception) {
                    Timber.tag("Bonjour\$stop").e(e)
                }
                nsdManager.stopServiceDiscovery(discoveryListener)
                Timber.tag("Bonjour").d("Bonjour stopped successfully")
            } catch (e: Exception) {
                Timber.tag("Bonjour\$stop").e(e)
            }
        } else {
            Timber.tag("Bonjour").d("Bonjour is already stopped")
        }
    }

    /**
     * Kept as a single instance because NSD requires the same listener object for
     * unregisterService.
     */
    private val registrationListener = object : NsdManager.RegistrationListener {
        override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
            Timber.tag("Bonjour").d("onServiceRegistered(): $serviceInfo")
            // Copies back the name NSD actually registered, which can differ after a conflict, so
            // the self-check in onServiceFound still matches.
            nsdServiceInfo.serviceName = serviceInfo.serviceName
            registered = true
        }

        override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
            Timber.tag("Bonjour").d("onRegistrationFailed(): $serviceInfo, $errorCode")
        }

        override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
            Timber.tag("Bonjour").d("onServiceUnregistered(): $serviceInfo")
            registered = false
        }

        override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
            Timber.tag("Bonjour").d("onUnregistrationFailed(): $serviceInfo, $errorCode")
        }
    }

    /**
     * Reused across calls because stopServiceDiscovery needs the listener passed to
     * discoverServices.
     */
    private val discoveryListener = object : NsdManager.DiscoveryListener {
        override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
            Timber.tag("Bonjour").d("onStartDiscoveryFailed(): $nsdServiceInfo, $errorCode")
        }

        override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
            Timber.tag("Bonjour").d("onStopDiscoveryFailed(): $nsdServiceInfo, $errorCode")
        }

        override fun onDiscoveryStarted(serviceType: String) {
            Timber.tag("Bonjour").d("onDiscoveryStarted(): $serviceType")
            // Clearing here makes a restarted discovery report every device through onDeviceFound
            // again.
            devices.clear()
        }

        override fun onDiscoveryStopped(serviceType: String) {
            Timber.tag("Bonjour").d("onDiscoveryStopped(): $serviceType")
        }

        override fun onServiceFound(serviceInfo: NsdServiceInfo) {
            Timber.tag("Bonjour").d("onServiceFound(): $serviceInfo")
            // Services of another type are logged and ignored.
            if (nsdServiceInfo.serviceType != serviceInfo.serviceType) {
                Timber.tag("Bonjour").d("Unknown Service Type: ${serviceInfo.serviceType}")
            } else if (nsdServiceInfo.serviceName == serviceInfo.serviceName || knownServiceNames.contains(serviceInfo.serviceName)) {
                Timber.tag("Bonjour").d("Same machine: ${nsdServiceInfo.serviceName}")
            } else if (nsdServiceInfo.serviceName != serviceInfo.serviceName) {
                Timber.tag("Bonjour").d("Service found")
                // Each resolve gets a fresh resolver, so several resolutions can be in flight at
                // once.
                nsdManager.resolveService(serviceInfo, ServiceResolver())
            }
        }

        override fun onServiceLost(serviceInfo: NsdServiceInfo) {
            Timber.tag("Bonjour").d("onServiceLost(): $serviceInfo")
            val device = serviceToDevice(serviceInfo)
            // A lost service is not resolved, so the device id comes from parsing its name;
            // nothing is reported for ids that were never resolved.
            val foundDevice = devices.firstOrNull { it.deviceId == device.deviceId }
            if (foundDevice != null) {
                devices.remove(foundDevice)
                callback.onDeviceLost(foundDevice)
            }
        }
    }

    private inner class ServiceResolver : NsdManager.ResolveListener {
        override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
            Timber.tag("Bonjour").d("onResolveFailed(): $serviceInfo, $errorCode")
        }

        override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
            Timber.tag("Bonjour").d("onServiceResolved(): $serviceInfo")
            val device = serviceToDevice(serviceInfo)
            // Duplicate resolutions of the same deviceId are dropped.
            val foundDevice = devices.firstOrNull { it.deviceId == device.deviceId }
            if (foundDevice == null) {
                devices.add(device)
                callback.onDeviceFound(device)
            }
        }
    }

    /**
     * Builds the service name advertised for the given device.
     *
     * @param localDevice Device to be advertised.
     *
     * @return Converted service name.
     */
    private fun deviceToServiceName(localDevice: DiscoveryDevice): String {
        return StringBuilder()
            .append(localDevice.deviceId)
            .append('_')
            .apply {
                // Only a slave appends up to the first 8 characters of its first subject id; for
                // example, "abc" with subject "0123456789" gives "abc_01234567", while any other
                // role gives "abc_".
                if (localDevice.role == DeviceRole.SLAVE) {
                    append(localDevice.subjectIds.firstOrNull()?.take(8))
                }
            }
            .toString().also {
                Timber.tag("Bonjour").d("deviceToServiceName(): $localDevice -> $it")
            }
    }

    /**
     * Converts a discovered native service into a device.
     *
     * @param nsdServiceInfo Discovered native service.
     * @return Converted Bonjour device.
     */
    private fun serviceToDevice(nsdServiceInfo: NsdServiceInfo): DiscoveryDevice {
        val serviceName = nsdServiceInfo.serviceName
        // "abc_01234567" splits into two parts and gives a SLAVE; "abc_" gives UNDEFINED; a name
        // with no underscore, or with more than one, also gives UNDEFINED because the size is not
        // 2.
        val serviceNameList = serviceName.split('_')

        // The device id is cut to at most 36 characters.
        val deviceId = serviceNameList[0].take(36)

        // A non-empty part after the device id marks a slave device
        val subjectPart = if (serviceNameList.size == 2) serviceNameList[1] else ""
        val role = if (subjectPart.isNotEmpty()) DeviceRole.SLAVE else DeviceRole.UNDEFINED

        // Only the id, the role and the service info come from the network; subjectIds stay empty
        // and the version fields both use iosCoreVersion.
        return DiscoveryDevice(
            deviceId = deviceId,
            version = iosCoreVersion,
            platform = Platform.UNKNOWN,
            role = role,
            subjectIds = mutableSetOf(),
            deviceName = "",
            lastMessageTime = System.currentTimeMillis(),
            bonjour = nsdServiceInfo,
            appState = AppState.FOREGROUND,
            isPlaybackActive = false,
            permissionStatus = null,
            coreVersion = iosCoreVersion
        ).also { Timber.tag("Bonjour").d("infoToDevice(): $nsdServiceInfo -> $it") }
    }

    private companion object {
        /**
         * Port advertised with every registration.
         */
        private const val SOCKET_PORT = 1883
    }
}
