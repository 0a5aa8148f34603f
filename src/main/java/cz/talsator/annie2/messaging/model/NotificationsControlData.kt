/*
 * Control payload with four notification flags, each true by default.
 */
package cz.talsator.annie2.messaging.model

data class NotificationsControlData(
    val batteryCharging: Boolean = true,
    val batteryLowLevel: Boolean = true,
    val childDisconnect: Boolean = true,
    val childAwake: Boolean = true
) : ControlMessageData() {
    /**
     * Copies all four flags from a status payload, so a reported state can be sent back as a
     * control.
     */
    constructor(status: NotificationsStatusData) : this(
        status.batteryCharging,
        status.batteryLowLevel,
        status.childDisconnect,
        status.childAwake
    )
}
