/*
 * Application lifecycle state, which Gson serializes as lowercase foreground or background.
 */
package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName

enum class AppState {
    @SerializedName("foreground") FOREGROUND,
    @SerializedName("background") BACKGROUND,
}
