package cz.talsator.monitoring.device.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GenericCamera(
    val id: String = "",
    val type: String = "",
    val hostname: String = "",
    val port: String = "",
    var title: String = "",
    val username: String = "",
    val password: String = "",
    val ipCamera: IpCamera? = null
) : Parcelable {

    val cameraType: String get() = type

    companion object {
        operator fun invoke(
            uuid: String,
            cameraType: String,
            hostname: String,
            password: String,
            port: String,
            title: String,
            username: String,
            ipCamera: IpCamera?
        ) = GenericCamera(id = uuid, type = cameraType, hostname = hostname, port = port, title = title, username = username, password = password, ipCamera = ipCamera)

        operator fun invoke(ip: String, user: String, password: String, profileToken: String) =
            GenericCamera(hostname = ip, username = user, password = password, title = profileToken)
    }
}
