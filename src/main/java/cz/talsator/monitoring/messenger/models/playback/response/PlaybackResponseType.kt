package cz.talsator.monitoring.messenger.models.playback.response

enum class PlaybackResponseType(val value: String) {
    ACK("ack"),
    STATUS("status"),
    PREVIEW("preview"),
    SEGMENT_ADDED("segmentAdded"),
    SEGMENTS_DELETED("segmentsDeleted"),
    REACHED_END("reachedEnd"),
    MULTIPART_DATA("multipartData"),
}
