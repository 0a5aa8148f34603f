package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.AvatarType

data class SubjectResponse(
    val uuid: String,
    val name: String,
    val avatarType: AvatarType
)
