package cz.talsator.monitoring.device.models

import m1.c

enum class DeviceRole {
    @c("master") MASTER,
    @c("slave") SLAVE,
    @c("undefined") UNDEFINED,
    @c("any") ANY,
}
