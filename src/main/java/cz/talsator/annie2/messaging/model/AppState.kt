/*
 * App states that Gson writes and reads as "foreground" or "background".
 */
package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName

enum class AppState {
    @SerializedName("foreground")
    FOREGROUND,
    @SerializedName("background")
    BACKGROUND
}
