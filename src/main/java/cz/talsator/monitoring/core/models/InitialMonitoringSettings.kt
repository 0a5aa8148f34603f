package cz.talsator.monitoring.core.models

import android.os.Parcelable
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.ServersSettings
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitialMonitoringSettings(
    val subjects: List<Subject>,
    val extendedDeviceInfo: ExtendedDeviceInfo,
    val userId: String,
    val serversSettings: ServersSettings
) : Parcelable {

    companion object {
        operator fun invoke(subjects: List<Subject>, extendedDeviceInfo: ExtendedDeviceInfo, userId: String, remoteServerSettings: ServersSettings) =
            InitialMonitoringSettings(subjects = subjects, extendedDeviceInfo = extendedDeviceInfo, userId = userId, serversSettings = remoteServerSettings)
    }
}
