package cz.talsator.monitoring.device.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Subject(
    val id: String = "",
    val name: String = "",
    val avatarType: AvatarType = AvatarType.DEFAULT_1
) : Parcelable {

    companion object {
        operator fun invoke(uuid: String, name: String, avatarType: AvatarType) = Subject(id = uuid, name = name, avatarType = avatarType)
    }
}
