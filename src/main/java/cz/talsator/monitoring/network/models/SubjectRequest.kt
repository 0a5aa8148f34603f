package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.AvatarType

data class SubjectRequest(
    val name: String,
    val avatarType: AvatarType
)
