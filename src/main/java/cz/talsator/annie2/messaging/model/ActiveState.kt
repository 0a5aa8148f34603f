package cz.talsator.annie2.messaging.model

import i.g.c.i0.c

enum class ActiveState {
    @c("active")
    ACTIVE,
    @c("inactive")
    INACTIVE,
    @c("unknown")
    UNKNOWN
}
