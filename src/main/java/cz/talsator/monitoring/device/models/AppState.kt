package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName as c

enum class AppState {
    @c("foreground") FOREGROUND,
    @c("background") BACKGROUND,
}
