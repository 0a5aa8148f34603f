package cz.talsator.monitoring.network.models

data class RecordedVideo(
    val id: String,
    val title: String?,
    val fileUri: String,
    val dateCreated: String,
    val dateRemoved: String,
    val duration: Long?,
    val type: String?
) {
    val uuid: String get() = id
    val url: String get() = fileUri
    val removalDate: String get() = dateRemoved
}
