/*
 * Keeps one lock-guarded list of peer devices that merges reports from MQTT discovery and Bonjour
 * (NSD) discovery, and tells registered callbacks when it changes. registerMqttServer must run
 * first. It builds the local device, registers it with MQTT discovery and starts Bonjour. Before
 * that, refreshDeviceList only records that a ping is pending. Found and lost events from both
 * sources update `devices` by deviceId, then the active and playback subject sets are recomputed
 * and snapshots are delivered to callbacks on coroutines. A refresh sends a ping and, after the
 * pong timeout, drops every device not heard from recently.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery

import android.content.Context
import android.net.nsd.NsdManager

import app.device.DeviceRepository

import cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour.BonjourCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour.BonjourController
import cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour.BonjourImpl
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscovery
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryCallback

import permissions.PermissionsProvider

import monitoring.toBitmask

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Serves as its own CoroutineScope by delegating to `scope`, so each `launch` in this class runs
 * on the IO dispatcher rather than on the caller's thread.
 */
class DeviceDiscoveryRepositoryImpl(
    private val context: Context,
    nsdManager: NsdManager,
    private val deviceInfoProvider: DeviceService,
    private val mqttDiscovery: MqttDeviceDiscovery,
    private val deviceRepository: DeviceRepository,
    baseTopic: String,
    private val iosCoreVersion: String
) : DeviceDiscoveryManager, CoroutineScope {

    companion object {
        /**
         * 15 000 ms. It is both the wait before checkLastPongs runs and the age limit for a
         * device. A device last heard at t=100 000 expires at t=115 000.
         */
        private val pongTimeoutMillis: Long = TimeUnit.SECONDS.toMillis(15L)
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Assigned only in registerMqttServer. Public methods that touch it check isInitialized first.
     * mqttCallback reads it directly, and it is handed to MQTT discovery only after this field is
     * set.
     */
    private lateinit var localDevice: DiscoveryDevice
    private var deviceInfo: ExtendedDeviceInfo? = null

    /**
     * Guards callbacks, devices and the two subject sets. It must be reentrant because the update
     * methods hold it while calling updateActiveSubjects, which locks again.
     */
    private val lock = ReentrantLock(true)
    private val callbacks: MutableSet<DeviceDiscoveryCallback> = mutableSetOf()
    /**
     * A var because checkLastPongs and stopDiscovery replace the whole list. Read it only under
     * the lock.
     */
    private var devices: MutableList<DiscoveryDevice> = mutableListOf()
    private val activeSubjects: MutableSet<String> = mutableSetOf()
    private val playbackSubjects: MutableSet<String> = mutableSetOf()
    /**
     * Three states. null means no refresh was ever deferred, true means a refresh came before
     * registration, and false means that deferred refresh was replayed. Once false, later early
     * refreshes are not remembered.
     */
    private var pingPending: Boolean? = null
    /**
     * Holds only the latest pong timer, so a burst of refreshes leads to a single checkLastPongs
     * call.
     */
    private var checkDevicesJob: Job? = null

    private val bonjour: BonjourController = BonjourImpl(nsdManager, baseTopic, iosCoreVersion)
    private val bonjourCallback = object : BonjourCallback {
        override fun onDeviceFound(device: DiscoveryDevice) {
            Timber.tag("PtP-Bonjour").d("onDeviceFound(): $device")
            Logging.logDeviceDiscovery(
                "DeviceDiscoveryRepository\$bonjourCallback\$onDeviceFound",
                "Found device: $device"
            )
            // A Bonjour device is kept only if its deviceId matches a uuid in deviceRepository,
            // and its name is taken from that entry. Unknown devices are dropped silently.
            val deviceName = deviceRepository.listDevices().firstOrNull { it.uuid == device.deviceId }
            deviceName?.let {
                updateDeviceListOnDeviceFound(device.copy(deviceName = it.name))
            }
        }

        override fun onDeviceLost(device: DiscoveryDevice) {
            Timber.tag("PtP-Bonjour").d("onDeviceLost(): $device")
            Logging.logDeviceDiscovery(
                "DeviceDiscoveryRepository\$bonjourCallback\$onDeviceLost",
                "Lost device: $device"
            )
            updateDeviceListOnDeviceLost(device)
        }

    }
    private val mqttCallback = object : MqttDeviceDiscoveryCallback {

        override fun onDeviceFound(device: DiscoveryDevice) {
            Timber.tag("DD-DeviceFound").d("MQTT: $device")
            Logging.logDeviceDiscovery(
                "DeviceDiscoveryRepository\$mqttDeviceDiscoveryCallback\$onDeviceFound",
                "Found device: $device"
            )
            updateDeviceListOnDeviceFound(device)
        }

        override fun onDeviceLeft(device: DiscoveryDevice) {
            Logging.logDeviceDiscovery(
                "DeviceDiscoveryRepository\$mqttDeviceDiscoveryCallback\$onDeviceLeft",
                "Found device: $device"
            )
            // Takes the same removal path as a Bonjour loss, so whether the entry is removed
            // depends on the lost device's bonjour field.
            updateDeviceListOnDeviceLost(device)
        }

        override fun onSubjectLinked(subjectId: String, deviceId: String) {
            // Only links addressed to this device's id are forwarded. Links for other devices are
            // ignored.
            if (localDevice.deviceId == deviceId) {
                lock.withLock {
                    callCallbacks { it.onSubjectAdded(subjectId) }
                }
            }
        }

        override fun onSubjectRemoved(subjectId: String) {
            lock.withLock {
                // Unlike link and reset events, subject removals are forwarded without checking
                // which device they concern.
                callCallbacks { it.onSubjectRemoved(subjectId) }
            }
        }

        override fun onReset(deviceId: String) {
            if (localDevice.deviceId == deviceId) {
                lock.withLock {
                    callCallbacks { it.onReset() }
                }
            }
        }
    }

    // Each callback is notified on its own coroutine.
    private fun callCallbacks(handler: (DeviceDiscoveryCallback) -> Unit) {
        // The caller must hold the lock while `callbacks` is iterated. Handlers run later on IO
        // threads in no set order, so callers pass copies rather than live collections.
        callbacks.forEach { callback ->
            launch { handler(callback) }
        }
    }

    /**
     * Unions the subjectIds of SLAVE devices into the active set. Those with isPlaybackActive ==
     * true also go into the playback set, and null counts as false. Example: slave A {s1} playing
     * and slave B {s2} idle give active {s1,s2} and playback {s1}.
     */
    private fun updateActiveSubjects() {
        lock.withLock {
            val newActiveSubjects = mutableSetOf<String>()
            val newPlaybackSubjects = mutableSetOf<String>()
            devices.filter { it.role == DeviceRole.SLAVE && it.subjectIds.isNotEmpty() }.forEach {
                newActiveSubjects += it.subjectIds
                if (it.isPlaybackActive == true) {
                    newPlaybackSubjects += it.subjectIds
                }
            }

            // Callbacks fire only when at least one of the two sets actually changed.
            if (newActiveSubjects == activeSubjects && newPlaybackSubjects == playbackSubjects) {
                Timber.d("Device Discovery: No new active subjects - skip updating")
                return
            }

            activeSubjects.clear()
            activeSubjects.addAll(newActiveSubjects)
            playbackSubjects.clear()
            playbackSubjects.addAll(newPlaybackSubjects)

            Timber.d("Device Discovery: Active subjects: $activeSubjects")
            // Copies are needed because the member sets are cleared and refilled on the next
            // update while a launched callback may still be reading.
            val activeSnapshot = activeSubjects.toMutableSet()
            val playbackSnapshot = playbackSubjects.toMutableSet()
            callCallbacks { it.onSubjectsUpdated(activeSnapshot, playbackSnapshot) }
        }
    }

    /**
     * Keeps devices whose lastMessageTime plus the timeout is still in the future. toSet drops
     * entries that are equal by equals and keeps the first-seen order. Callbacks receive the list
     * even if nothing was removed.
     */
    @Suppress("NestedBlockDepth")
    private fun checkLastPongs() {
        lock.withLock {
            Timber.d("Device Discovery: Checking last pongs.")
            val discoveredDevices = mutableListOf<DiscoveryDevice>()
            devices.forEach {
                Timber.v("Discovery Discovery: Checking last pong of device ${it.deviceId}")
                val expiration = it.lastMessageTime + pongTimeoutMillis
                // The comparison is inclusive: a device whose expiration equals the current time
                // is treated as expired.
                if (expiration <= System.currentTimeMillis()) {
                    Logging.logDeviceDiscovery(
                        "DeviceDiscoveryRepository\$checkDevicesPongs",
                        "Device has passed pong delay: $it"
                    )
                } else {
                    discoveredDevices += it
                }
            }
            val refreshedDevices = discoveredDevices.toSet().toMutableList()
            devices = refreshedDevices
            Timber.d("Device Discovery: Devices responded with pong message: $refreshedDevices")
            Timber.d("Device Discovery: Device list refreshed (${refreshedDevices.size}): $refreshedDevices")
            updateActiveSubjects()
            val devicesSnapshot = refreshedDevices.toList()
            callCallbacks { it.onDevicesDiscovered(devicesSnapshot) }
        }
    }

    /**
     * Replaces the entry with the same deviceId in place, keeping its position, or appends the
     * device when the id is new.
     */
    @Suppress("NestedBlockDepth")
    private fun updateDeviceListOnDeviceFound(foundDevice: DiscoveryDevice) {
        lock.withLock {
            Timber.d("Device Discovery: Refreshing existing device list: $devices")
            val deviceToEditIdx = devices.indexOfFirst { it.deviceId == foundDevice.deviceId }
            if (deviceToEditIdx >= 0) {
                Timber.d("Device Discovery: Editing existing device: $foundDevice")
                // When the incoming report has no bonjour data, the stored entry's bonjour is
                // copied onto the incoming object before replacement. Otherwise a report without
                // Bonjour data would wipe what Bonjour found. This mutates the argument.
                if (foundDevice.bonjour == null) {
                    foundDevice.bonjour = devices[deviceToEditIdx].bonjour
                }
                devices[deviceToEditIdx] = foundDevice
            } else {
                val added = devices.add(foundDevice)
                Timber.d("Device Discovery: Adding new device: $foundDevice ($added)")
            }
            Timber.d("Device Discovery: Device list refreshed (${devices.size}): $devices")
            updateActiveSubjects()
            Logging.logDeviceDiscovery(
                "DeviceDiscoveryRepository\$updateDeviceListOnDeviceFound",
                "Found device: $foundDevice, updated devices: $devices"
            )
            val devicesSnapshot = devices.toList()
            callCallbacks { it.onDevicesDiscovered(devicesSnapshot) }
        }
    }

    /**
     * With null bonjour the entry is removed outright. With bonjour set, matching entries only
     * have bonjour cleared and stay listed until an MQTT loss or a pong timeout.
     */
    private fun updateDeviceListOnDeviceLost(lostDevice: DiscoveryDevice) {
        lock.withLock {
            if (lostDevice.bonjour == null) {
                devices.removeIf { it.deviceId == lostDevice.deviceId }
            } else {
                devices.forEach { if (it.deviceId == lostDevice.deviceId) it.bonjour = null }
            }
            Timber.d("Device Discovery: Device list refreshed (${devices.size}): $devices")
            updateActiveSubjects()
            Logging.logDeviceDiscovery(
                "DeviceDiscoveryRepository\$updateDeviceListOnDeviceLost",
                "Lost device: $lostDevice, updated devices: $devices"
            )
            val devicesSnapshot = devices.toList()
            callCallbacks { it.onDevicesDiscovered(devicesSnapshot) }
        }
    }

    override fun addSubject(subjectId: String) {
        mqttDiscovery.addSubject(subjectId)
    }

    override fun linkPeerDevice(subjectId: String, peerDeviceId: String) {
        mqttDiscovery.linkPeerDevice(subjectId, peerDeviceId)
    }

    override fun reset() {
        mqttDiscovery.reset()
    }

    override fun updateSubjectMd5(subjectId: String, md5: String) {
        mqttDiscovery.updateSubjectMd5(subjectId, md5)
    }

    override fun rejectDevice(reason: DeviceDiscoveryMessageData.RejectionReason) {
        mqttDiscovery.rejectDevice(reason)
    }

    override fun removeDevice(deviceId: String) {
        Timber.tag("Discovery Repository").d("Sending a kick for slave deviceId: $deviceId")
        mqttDiscovery.removeDevice(deviceId)
    }

    override fun startDiscovery() {
        mqttDiscovery.startDiscovery()
    }

    override fun setDeviceRole(role: DeviceRole, subjectId: String) {
        Timber.tag("Monitoring-flow").d("DD Start monitoring role $role")
        Timber.d("Device Discovery: Start monitoring role $role with subjectId $subjectId")
        mqttDiscovery.startMonitoring(role, setOf(subjectId))
    }

    /**
     * Ignored before registration, and such a call is not remembered. After registration it acts
     * only on a real change, then triggers a refresh.
     */
    override fun setPlaybackActive(isPlaybackActive: Boolean) {
        if (::localDevice.isInitialized) {
            if (localDevice.isPlaybackActive != isPlaybackActive) {
                localDevice.isPlaybackActive = isPlaybackActive
                refreshDeviceList()
            }
        }
    }

    override fun stopDiscovery() {
        // Only the device list is cleared under the lock. MQTT and Bonjour are stopped after it is
        // released.
        lock.withLock {
            Timber.d("Device Discovery: Stopping device discovery")
            devices = mutableListOf()
        }
        mqttDiscovery.stopDiscovery()
        bonjour.stop()
    }

    override fun getDiscoveryDevice(subjectId: String): DiscoveryDevice? {
        lock.withLock {
            Timber.d("Devices $devices")
            // Returns the first matching SLAVE in list order, which is the order in which devices
            // were first added.
            return devices.firstOrNull { subjectId in it.subjectIds && it.role == DeviceRole.SLAVE }
        }
    }

    /**
     * Resets the local device's role and subjects, but leaves `devices` alone. Only MQTT
     * discovery's own state is cleared.
     */
    override fun clearDevices() {
        if (::localDevice.isInitialized) {
            localDevice.role = DeviceRole.UNDEFINED
            localDevice.subjectIds.clear()
        }
        mqttDiscovery.clearDevices()
    }

    override fun addCallback(callback: DeviceDiscoveryCallback) {
        lock.withLock {
            // Compares by identity, so adding the same instance twice stores it once.
            if (callbacks.none { it === callback }) {
                callbacks += callback
            }
        }
    }

    /**
     * Must precede refreshDeviceList for pings to go out. The local device is registered with MQTT
     * before Bonjour starts. Calling it again replaces localDevice and registers once more.
     */
    override fun registerMqttServer(
        server: MqttServer,
        extendedDeviceInfo: ExtendedDeviceInfo,
        groupId: String
    ) {
        deviceInfo = extendedDeviceInfo
        val localDeviceId = extendedDeviceInfo.deviceId
        val name = deviceInfoProvider.getBluetoothName()
        val time = System.currentTimeMillis()
        localDevice = DiscoveryDevice(
            deviceId = localDeviceId,
            version = iosCoreVersion,
            platform = Platform.ANDROID,
            role = DeviceRole.UNDEFINED,
            subjectIds = mutableSetOf(),
            deviceName = name,
            lastMessageTime = time,
            bonjour = null,
            appState = AppState.FOREGROUND,
            isPlaybackActive = false,
            permissionStatus = PermissionsProvider.getPermissions(context).toBitmask(),
            coreVersion = iosCoreVersion,
        )
        mqttDiscovery.registerDevice(localDevice, mqttCallback)
        bonjour.start(groupId, localDevice, bonjourCallback)

        // Replays a refresh that was requested before registration, at most once.
        if (pingPending == true) {
            pingPending = false
            refreshDeviceList()
        }
    }

    /**
     * Before registration this only marks a pending ping, which registerMqttServer replays.
     */
    override fun refreshDeviceList() {
        if (::localDevice.isInitialized) {
            Timber.tag("Monitoring-flow").d("Send pings to group")
            Timber.d("Device Discovery: Sending ping message to group")
            // Re-announcing the local role and subjects serves as the ping. Replies move peers'
            // lastMessageTime forward through the found callbacks.
            mqttDiscovery.startMonitoring(localDevice.role, localDevice.subjectIds)
            // Cancelling the earlier timer restarts the 15 s window from this ping. Example: a
            // ping at t=0 fires the check at 15 000. A peer last heard at −1 000 (expires 14 000)
            // is dropped, while one that answered at 2 000 (expires 17 000) stays.
            checkDevicesJob?.cancel()
            checkDevicesJob = launch(CoroutineName("pongChecker")) {
                Timber.tag("Monitoring-flow").d("Checking pong responses")
                Timber.d("Device Discovery: Starting pong timer")
                delay(pongTimeoutMillis)
                checkLastPongs()
            }
        } else {
            Timber.tag("Monitoring-flow").d("Local device not initialized")
            Timber.tag("DeviceDiscoveryRepository\$refreshDeviceList")
                .w("Skipping ping to group, localDevice is not initialized")
            if (pingPending == null) {
                pingPending = true
            }
        }
    }

    override fun removeCallback(callback: DeviceDiscoveryCallback) {
        lock.withLock {
            callbacks.removeIf { it === callback }
        }
    }

    /**
     * A null subject returns a copy of every device. Either way the caller gets a new list, not
     * the live one.
     */
    override fun getDevicesForSubject(subjectId: String?): List<DiscoveryDevice> {
        lock.withLock {
            if (subjectId != null)
                return devices.filter { subjectId in it.subjectIds }
            return devices.toList()
        }
    }

    /**
     * Counts as connected only when the device is listed and is not a MASTER.
     */
    override fun isDeviceConnected(deviceId: String): Boolean {
        lock.withLock {
            with(devices) {
                return this.any { it.deviceId == deviceId && it.role != DeviceRole.MASTER }
            }
        }
    }

    /**
     * Unlike isDeviceConnected, this accepts any role.
     */
    override fun isDeviceRemote(deviceId: String): Boolean {
        lock.withLock {
            Timber.d("Device Discovery: All devices found during discovery: $devices")
            return devices.any { it.deviceId == deviceId }
        }
    }
}
