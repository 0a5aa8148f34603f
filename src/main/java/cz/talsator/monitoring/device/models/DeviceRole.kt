/*
 * Device roles, which Gson serializes under lowercase names such as master, slave and any.
 */
package cz.talsator.monitoring.device.models

import com.google.gson.annotations.SerializedName

enum class DeviceRole {
    @SerializedName("master") MASTER,
    @SerializedName("slave") SLAVE,
    @SerializedName("undefined") UNDEFINED,
    @SerializedName("any") ANY,
}
