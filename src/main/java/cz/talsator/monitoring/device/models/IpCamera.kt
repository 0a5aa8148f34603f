package cz.talsator.monitoring.device.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IpCamera(
    val audioDisabled: Boolean,
    val customAspect: Boolean,
    val loginRequired: Boolean,
    val path: String,
    val rtspProtocol: RtspProtocol,
    val scheme: String,
    val secondaryPath: String?,
    val snapshotPath: String?,
    val streamType: StreamType,
    val videoRotated: Boolean
) : Parcelable
