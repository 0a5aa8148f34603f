package cz.talsator.monitoring.device.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MqttServerConnection(
    val type: String,
    val hostname: String,
    val port: Int,
    val path: String,
    val user: String?,
    val password: String?
) : Parcelable {

    val host: String get() = hostname

    fun toUriString(): String = "$type$hostname:$port" + if (path.isEmpty()) "" else "/${path.removePrefix("/")}"
}
