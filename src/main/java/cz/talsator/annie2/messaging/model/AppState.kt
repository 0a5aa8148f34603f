package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName as c

enum class AppState {
    @c("foreground")
    FOREGROUND,
    @c("background")
    BACKGROUND
}
