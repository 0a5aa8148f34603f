/*
 * Status payload with four notification flags that mirror NotificationsControlData, each true by
 * default.
 */
package cz.talsator.annie2.messaging.model

data class NotificationsStatusData(
    val batteryCharging: Boolean = true,
    val batteryLowLevel: Boolean = true,
    val childDisconnect: Boolean = true,
    val childAwake: Boolean = true
) : StatusMessageData() {
    /**
     * Copies all four flags, in the same order, from a control payload to build the matching
     * status.
     */
    constructor(control: NotificationsControlData) : this(
        control.batteryCharging,
        control.batteryLowLevel,
        control.childDisconnect,
        control.childAwake
    )
}
