package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName

enum class Platform {
    @SerializedName("android") ANDROID,
    @SerializedName("androidtv") ANDROIDTV,
    @SerializedName("ios") IOS,
    @SerializedName("unknown") UNKNOWN,
}
