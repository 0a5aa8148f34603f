package cz.talsator.onvif.models

import android.net.Uri
import be.teletask.onvif.models.OnvifServices

data class OnvifCameraDevice(
    val title: String,
    val hostname: String,
    val username: String,
    val password: String,
    val services: OnvifServices,
    val cameraInfo: OnvifCameraInfo,
    val media: Map<MediaProfile, String>,
    val functionality: VideoCameraFunctionality
) {
    val cameraName: String get() = title

    // With no profile chosen yet (a first connect), the first profile's stream is used.
    fun parseRtspUrl(profile: MediaProfile?): String {
        val url = (if (profile == null) media.values.firstOrNull() else media[profile]).orEmpty()
        if (username.isEmpty() || url.contains("@") || !url.startsWith(RTSP)) return url
        return "$RTSP${Uri.encode(username)}:${Uri.encode(password)}@${url.removePrefix(RTSP)}"
    }

    fun parseRtspUri(profile: MediaProfile?): Uri = Uri.parse(parseRtspUrl(profile))

    private companion object {
        const val RTSP = "rtsp://"
    }
}
