/*
 * Battery states that Gson writes and reads as short names: unplugged, charging, full and unknown.
 */
package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName

enum class BatteryState {
    @SerializedName("unplugged")
    STATE_UNPLUGGED,
    @SerializedName("charging")
    STATE_CHARGING,
    @SerializedName("full")
    STATE_FULL,
    @SerializedName("unknown")
    STATE_UNKNOWN
}
