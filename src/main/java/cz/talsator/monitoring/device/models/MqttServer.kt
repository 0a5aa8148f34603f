package cz.talsator.monitoring.device.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MqttServer(
    val tcp: MqttServerConnection,
    val ssl: MqttServerConnection?,
    val wss: MqttServerConnection?
) : Parcelable
