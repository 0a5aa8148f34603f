package cz.talsator.annie2.messaging.model

import i.g.c.i0.c

enum class AppState {
    @c("foreground")
    FOREGROUND,
    @c("background")
    BACKGROUND
}
