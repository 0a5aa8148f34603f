/*
 * Activity states that Gson writes and reads as the lowercase names "active", "inactive" and
 * "unknown".
 */
package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName

enum class ActiveState {
    @SerializedName("active")
    ACTIVE,
    @SerializedName("inactive")
    INACTIVE,
    @SerializedName("unknown")
    UNKNOWN
}
