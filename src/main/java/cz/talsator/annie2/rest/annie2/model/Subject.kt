/*
 * A parcelable subject with a name, an avatar that defaults to DEFAULT_1, and an optional raw UUID
 * read from the "uuid" key.
 */
package cz.talsator.annie2.rest.annie2.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import cz.talsator.annie2.types.SubjectId
import cz.talsator.monitoring.device.models.AvatarType
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class Subject(
    val name: String,
    val avatarType: AvatarType = AvatarType.DEFAULT_1,
    @SerializedName("uuid")
    private val _uuid: UUID? = null
) : Parcelable {
    /**
     * Wraps _uuid anew on each read and is left out of the parcel; null when _uuid is null.
     */
    @IgnoredOnParcel
    val uuid: SubjectId?
        get() = _uuid?.let { SubjectId(it) }
}
