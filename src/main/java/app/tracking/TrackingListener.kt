/*
 * Callback for a change in a track's play state or volume, keyed by track and subject.
 */
package app.tracking

interface TrackingListener {
    fun onTrackStateChanged(trackUuid: String, isPlaying: Boolean, volume: Float, subjectId: String)
}
