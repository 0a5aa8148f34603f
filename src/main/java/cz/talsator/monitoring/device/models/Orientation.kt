package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName

enum class Orientation {
    @SerializedName("front") FRONT,
    @SerializedName("back") BACK,
    @SerializedName("other") OTHER,
}
