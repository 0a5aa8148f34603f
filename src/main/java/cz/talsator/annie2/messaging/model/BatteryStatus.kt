/*
 * Battery status payload whose defaults of 0 and STATE_UNKNOWN allow a no-argument constructor.
 */
package cz.talsator.annie2.messaging.model

data class BatteryStatus(
        var level: Byte = 0,
        var state: BatteryState = BatteryState.STATE_UNKNOWN
) : StatusMessageData()
