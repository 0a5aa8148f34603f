/*
 * Defines the payloads that device discovery messages carry as a sealed hierarchy, so a `when`
 * over them can be exhaustive. The payloads are a device's self-description, a kick by device id,
 * a call to monitor a subject, a snapshot's checksum with its date, and rejection reasons that
 * convert to and from wire strings.
 */
package cz.talsator.monitoring.messenger.models

import android.os.Build
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.Platform
import org.joda.time.DateTime

sealed class DeviceDiscoveryMessageData {
    /**
     * Because deviceName defaults to Build.MODEL and appState to FOREGROUND, callers may leave
     * both out.
     */
    data class Device(
        val version: String,
        val platform: Platform,
        val role: DeviceRole,
        val subjectIds: Set<String>,
        val coreVersion: String?,
        val deviceName: String = Build.MODEL,
        val appState: AppState = AppState.FOREGROUND,
        val isPlaybackActive: Boolean?,
        val permissionStatus: Int?,
    ) : DeviceDiscoveryMessageData()

    data class Kick(val deviceId: String) : DeviceDiscoveryMessageData()
    data class CallToMonitor(val subjectId: String, val deviceId: String) : DeviceDiscoveryMessageData()
    data class SnapshotData(val subjectId: String, val md5: String, val date: DateTime) : DeviceDiscoveryMessageData()
    enum class RejectionReason(private val value: String) {
        IS_MASTER("isMaster"),
        IS_SLAVE("isSlave"),
        MISSING_PERMISSIONS("missingPermissions"),
        UNIMPLEMENTED("unimplemented");

        override fun toString() = value

        companion object {
            /**
             * Matches on the wire string, not the name: "isMaster" gives IS_MASTER, and an unknown
             * string gives null.
             */
            fun stringToEnum(value: String) = entries.firstOrNull { it.value == value }
        }
    }
}
