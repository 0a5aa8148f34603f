/*
 * Declares one callback that updates a track's playback state and volume for a subject.
 */
package cz.talsator.monitoring.ui.monitoring

interface UpdateAudioTrack {
    fun update(trackUuid: String, isPlaying: Boolean, volume: Float, subjectId: String)
}
