package cz.talsator.monitoring.network.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Track(
    val uuid: String,
    val name: String,
    val url: String
) : Parcelable
