/*
 * Login body; Gson writes deviceId under the JSON name deviceUUID.
 */
package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("deviceUUID") val deviceId: String,
    val username: String,
    val password: String
)
