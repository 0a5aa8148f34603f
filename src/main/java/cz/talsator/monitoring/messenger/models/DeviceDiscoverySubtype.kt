/*
 * Maps each discovery message subtype to its wire string, in both directions.
 */
package cz.talsator.monitoring.messenger.models

enum class DeviceDiscoverySubtype(private val value: String) {
    PING("ping"),
    PONG("pong"),
    BYE("bye"),
    KICK("deviceDeleted"),
    MONITORING_ACCEPTED("monitoringAccepted"),
    MONITORING_REJECTED("monitoringRejected"),
    DEVICE_UPDATED("deviceUpdated"),
    SNAPSHOT("snapshot"),
    CALL_TO_MONITOR("callToMonitor"),
    ;

    override fun toString() = value

    companion object {
        /**
         * Reverses toString, so "deviceDeleted" gives KICK, and any unmatched string yields null.
         */
        fun stringToEnum(value: String) = entries.firstOrNull { it.value == value }
    }
}
