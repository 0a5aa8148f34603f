/*
 * Info subtypes that keep a camel-case wire string, which toString returns in place of the
 * constant name.
 */
package cz.talsator.annie2.messaging.model

enum class InfoSubtype(private val prettyString: String) {
    PING("ping"),
    PONG("pong"),
    BYE("bye"),
    DEVICE_DELETED("deviceDeleted"),
    MONITORING_ACCEPTED("monitoringAccepted"),
    MONITORING_REJECTED("monitoringRejected"),
    DEVICE_UPDATED("deviceUpdated");

    /**
     * "$subtype" gives "deviceDeleted", while name and valueOf still use "DEVICE_DELETED".
     */
    override fun toString(): String {
        return prettyString
    }
}
