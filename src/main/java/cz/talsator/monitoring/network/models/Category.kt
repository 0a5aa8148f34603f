package cz.talsator.monitoring.network.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Category(
    val category: String,
    val tracks: List<Track>
) : Parcelable
