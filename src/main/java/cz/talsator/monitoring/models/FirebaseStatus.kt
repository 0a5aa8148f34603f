/*
 * Gson-mapped status record; @Keep stops shrinking from renaming the fields, and fromDevice is
 * read from and written to the JSON key "from".
 */
package cz.talsator.monitoring.models

import androidx.annotation.Keep
import cz.talsator.monitoring.network.models.StatusType
import com.google.gson.annotations.SerializedName

@Keep
data class FirebaseStatus(val fromSubject: String,
    val createdAt: Long,
    val statusType: StatusType,
    @SerializedName("from")
    val fromDevice: String)
