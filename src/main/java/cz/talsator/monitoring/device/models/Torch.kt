package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName

enum class Torch {
    @SerializedName("onoff") ON_OFF,
    @SerializedName("linear") LINEAR,
    @SerializedName("none") NONE,
}
