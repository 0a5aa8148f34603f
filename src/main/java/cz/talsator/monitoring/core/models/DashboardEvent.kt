package cz.talsator.monitoring.core.models

import android.os.Parcelable
import org.joda.time.DateTime

interface DashboardEvent : Parcelable {
    val id: String?
    val babyId: String
    val dateTime: DateTime
    val category: String
    val note: String?
    val image: DashboardImage?
    val uploadImage: Boolean?
}
