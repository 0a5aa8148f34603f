package cz.talsator.monitoring.device.models

import android.net.Uri

data class Record(
    val title: String,
    val duration: Long?,
    val thumbnailPath: String?,
    val remoteUrl: String?,
    val localPath: String?,
    val remoteUuid: String?,
    val timestamp: Long,
    val createdAt: Long,
    val subjectUuid: String,
    val isLocal: Boolean,
    val thumbnailUri: Uri?
)
