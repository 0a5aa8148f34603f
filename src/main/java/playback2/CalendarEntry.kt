package playback2

/**
 * An event inside a playback segment, as whole percent of the segment length from its start.
 */
data class CalendarEntry(val startPercentage: Int, val endPercentage: Int)
