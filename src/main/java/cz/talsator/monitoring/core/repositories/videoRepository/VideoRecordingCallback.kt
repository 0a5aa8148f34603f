/*
 * Receives the file path and subject id of a finished video recording.
 */
package cz.talsator.monitoring.core.repositories.videoRepository

interface VideoRecordingCallback {
    fun onRecordingFinished(filePath: String, subjectId: String)
}
