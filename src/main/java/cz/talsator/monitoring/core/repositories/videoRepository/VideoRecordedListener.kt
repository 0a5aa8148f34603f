package cz.talsator.monitoring.core.repositories.videoRepository

/**
 * Told when a recording of a subject has been written to a file.
 */
interface VideoRecordedListener {
    fun onVideoRecorded(filePath: String, subjectId: String)
}
