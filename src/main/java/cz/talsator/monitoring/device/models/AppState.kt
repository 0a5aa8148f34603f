package cz.talsator.monitoring.device.models

import m1.c

enum class AppState {
    @c("foreground") FOREGROUND,
    @c("background") BACKGROUND,
}
