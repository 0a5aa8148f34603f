package cz.talsator.monitoring.device.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebRtcServer(
    val host: String,
    val user: String,
    val password: String
) : Parcelable
