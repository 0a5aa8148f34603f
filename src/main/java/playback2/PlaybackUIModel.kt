/*
 * Holds the playback screen state: the items plus the current item's id, time and length in
 * seconds.
 */
package playback2

data class PlaybackUIModel(
    val itemId: String? = null,
    val itemTime: Double? = null,
    val itemLength: Int? = null,
    val items: List<PlaybackSegmentItemModel>,
    val otherControlDeviceName: String? = null,
    val requestedPreviews: List<String> = ArrayList(),
    val eventId: String? = null
)
