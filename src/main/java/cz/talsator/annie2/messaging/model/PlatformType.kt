/*
 * Enumerates device platforms; Gson serializes each constant as its lowercase @SerializedName
 * value, not its constant name.
 */
package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName

/**
 * Platform type of current device.
 */
enum class PlatformType {

    @SerializedName("android")
    ANDROID,

    @SerializedName("ios")
    IOS,

    @SerializedName("windows")
    WINDOWS,

    @SerializedName("unknown")
    UNKNOWN
}
