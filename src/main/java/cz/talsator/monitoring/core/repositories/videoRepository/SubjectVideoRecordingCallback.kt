package cz.talsator.monitoring.core.repositories.videoRepository

/**
 * Told when a recording of a subject's video track has been written to a file.
 */
interface SubjectVideoRecordingCallback {
    fun onVideoRecorded(filePath: String, subjectId: String)
}
