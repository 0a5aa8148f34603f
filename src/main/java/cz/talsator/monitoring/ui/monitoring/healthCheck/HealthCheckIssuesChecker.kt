/*
 * Turns one HealthCheckReport into a HealthCheckResult of errors and warnings. checkHealth creates
 * two empty lists and passes them through five rule groups in a fixed order. Each group appends
 * items when its combination of report flags matches, so the result keeps that order. The same
 * issue name can appear both as a warning and as an error, as BLOCKED_PRIMARY_MQTT can. The object
 * holds no state, so calls do not affect each other.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck

import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.isCellular
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning
import healthcheck.HealthCheckReport
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckResult
import monitoring.Permission
import app.util2.orFalse

object HealthCheckIssuesChecker {

    /**
     * Example: wifiConnected true, internetReachable false, slave null, a known connectivity
     * state, other flags false and no granted permissions gives errors WIFI_BUT_NO_INTERNET and
     * SUBJECT_NOT_USED_BY_SLAVE, plus one warning for each mapped permission.
     */
    fun checkHealth(report: HealthCheckReport): HealthCheckResult {
        val errors = mutableListOf<HealthCheckError>()
        val warnings = mutableListOf<HealthCheckWarning>()

        addInternetErrors(report, errors)
        addSubjectWarnings(report, errors, warnings)
        addMissingPermissionWarnings(report, warnings)
        addNetworkWarnings(report, warnings)
        addConnectionErrors(report, errors, warnings)

        return HealthCheckResult(errors, warnings)
    }

    private fun addInternetErrors(
        report: HealthCheckReport,
        errors: MutableList<HealthCheckError>,
    ) {
        // STATE_UNKNOWN counts as no connection; the Wi-Fi check below is independent, so both
        // errors can be reported together.
        if (report.connectivityState == ConnectivityState.STATE_UNKNOWN) {
            errors += HealthCheckError.NO_INTERNET_CONNECTION
        }
        if (!report.internetReachable && report.wifiConnected) {
            errors += HealthCheckError.WIFI_BUT_NO_INTERNET
        }
    }

    private fun addSubjectWarnings(
        report: HealthCheckReport,
        errors: MutableList<HealthCheckError>,
        warnings: MutableList<HealthCheckWarning>,
    ) {
        // Without a slave only this error is added; all four warnings below need a slave.
        if (report.slave == null) {
            errors += HealthCheckError.SUBJECT_NOT_USED_BY_SLAVE
        } else {
            if (!report.slaveUnlocked) {
                warnings += HealthCheckWarning.SLAVE_LOCKED
            }

            // An unreachable peer while a VPN is active is reported as a VPN warning.
            if (!report.primaryPeerReachable && report.vpnActive) {
                warnings += HealthCheckWarning.ICOMPATIBLE_VPN
            }

            // Local EDGE and slave EDGE are checked separately, so both warnings can appear.
            if (report.connectivityState == ConnectivityState.STATE_EDGE) {
                warnings += HealthCheckWarning.GO_TO_STRONGER_MOBILE_SIGNAL
            }

            if (report.slaveConnectivityState == ConnectivityState.STATE_EDGE) {
                warnings += HealthCheckWarning.MOVE_SLAVE_TO_STRONGER_MOBILE_SIGNAL
            }
        }
    }

    private fun addMissingPermissionWarnings(
        report: HealthCheckReport,
        warnings: MutableList<HealthCheckWarning>,
    ) {
        // Slave permissions are compared only when a slave exists; a null list counts as nothing
        // granted, so every mapped permission yields a warning.
        if (report.slave != null) {
            val slavePermissions = report.slavePermissions.orEmpty()
            Permission.entries
                .filter { it !in slavePermissions }
                .mapNotNull { it.toSlavePermissionWarning() }
                .forEach { warnings += it }
        }

        // The device's own permissions are always checked; entries the mapping turns into null add
        // nothing.
        Permission.entries
            .filter { it !in report.grantedPermissions }
            .mapNotNull { it.toPermissionWarning() }
            .forEach { warnings += it }
    }

    private fun addNetworkWarnings(
        report: HealthCheckReport,
        warnings: MutableList<HealthCheckWarning>,
    ) {
        // With no slave available, only the primary MQTT case is evaluated and all later rules are
        // skipped. Example: Wi-Fi and internet up, primary MQTT reachable but not connected gives
        // BLOCKED_PRIMARY_MQTT.
        if (!report.slaveAvailable) {
            if (report.wifiConnected && report.internetReachable && !report.primaryMqttConnected && report.primaryMqttReachable) {
                warnings += HealthCheckWarning.BLOCKED_PRIMARY_MQTT
            }
            return
        }

        // A null result from isCellular counts as not cellular through orFalse.
        if (report.slave != null && isCellular(report.slaveConnectivityState).orFalse()) {
            warnings += HealthCheckWarning.SLAVE_ON_MOBILE_DATA
        }

        if (report.webRtcEnabled && !report.icmpReachable) {
            warnings += HealthCheckWarning.BLOCKED_ICMP
        }

        if (report.slave != null) {
            // Same network and a reachable peer, yet no slave MQTT connection, is reported as
            // client isolation.
            if (report.slaveOnSameNetwork && report.primaryPeerReachable && !report.slaveMqttConnected) {
                warnings += HealthCheckWarning.CLIENT_ISOLATION
            }

            // The peer is reachable and the slave is connected to MQTT, but the primary reaches
            // the MQTT host without being connected to it.
            if (
                report.primaryPeerReachable &&
                report.slaveMqttConnected &&
                !report.primaryMqttConnected &&
                report.primaryMqttReachable
            ) {
                warnings += HealthCheckWarning.BLOCKED_PRIMARY_MQTT
            }
        }
    }

    private fun addConnectionErrors(
        report: HealthCheckReport,
        errors: MutableList<HealthCheckError>,
        warnings: MutableList<HealthCheckWarning>,
    ) {
        // Requiring internetReachable keeps an offline device from also getting a WebRTC warning.
        if (
            report.webRtcEnabled &&
            !report.primaryPeerReachable &&
            !report.webRtcConnected &&
            report.internetReachable
        ) {
            warnings += HealthCheckWarning.BLOCKED_WEBRTC
        }

        // Reported only after a connection was attempted, so a check made before any attempt gives
        // no failure.
        if (report.webRtcEnabled && report.connectionAttempted && !report.webRtcConnected) {
            errors += HealthCheckError.UNSUCCESSFUL_CONNECTION
        }

        // The conditions overlap with the Wi-Fi case in addNetworkWarnings, so this error can
        // appear next to the BLOCKED_PRIMARY_MQTT warning.
        if (
            report.wifiConnected &&
            !report.primaryPeerReachable &&
            !report.primaryMqttConnected &&
            report.primaryMqttReachable
        ) {
            errors += HealthCheckError.BLOCKED_PRIMARY_MQTT
        }
    }

    /**
     * NOTIFICATIONS and any other entry map to null, so the slave gets no warning for them.
     */
    private fun Permission.toSlavePermissionWarning(): HealthCheckWarning? {
        return when (this) {
            Permission.MICROPHONE -> HealthCheckWarning.MISSING_SLAVE_MICROPHONE_PERMISSION
            Permission.CAMERA -> HealthCheckWarning.MISSING_SLAVE_CAMERA_PERMISSION
            Permission.LOCAL_NETWORK -> HealthCheckWarning.MISSING_SLAVE_LOCAL_NETWORK_PERMISSION
            else -> null
        }
    }

    /**
     * Unlike the slave mapping, NOTIFICATIONS also yields a warning here.
     */
    private fun Permission.toPermissionWarning(): HealthCheckWarning? {
        return when (this) {
            Permission.MICROPHONE -> HealthCheckWarning.MISSING_MICROPHONE_PERMISSION
            Permission.CAMERA -> HealthCheckWarning.MISSING_CAMERA_PERMISSION
            Permission.NOTIFICATIONS -> HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION
            Permission.LOCAL_NETWORK -> HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION
            else -> null
        }
    }
}
