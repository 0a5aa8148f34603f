package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.AvatarType

data class SubjectWithAvatarVideoCount(
    val subjectUuid: String,
    val subjectName: String,
    val videoCount: Int,
    val avatarType: AvatarType,
    val photo: String?,
    val hasNewVideo: Boolean
)
