package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName as c

enum class BatteryState {
    @c("unplugged")
    STATE_UNPLUGGED,
    @c("charging")
    STATE_CHARGING,
    @c("full")
    STATE_FULL,
    @c("unknown")
    STATE_UNKNOWN
}
