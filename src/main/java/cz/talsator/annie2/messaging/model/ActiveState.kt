package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName as c

enum class ActiveState {
    @c("active")
    ACTIVE,
    @c("inactive")
    INACTIVE,
    @c("unknown")
    UNKNOWN
}
