package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName as c

enum class DeviceRole {
    @c("master") MASTER,
    @c("slave") SLAVE,
    @c("undefined") UNDEFINED,
    @c("any") ANY,
}
