package cz.talsator.onvif.models

data class MediaProfile(
    val name: String,
    val token: String,
    val width: Int,
    val height: Int
) {
    val resolution: String get() = "${width}x$height"
}
