/*
 * Holds one playback segment ready for display: preformatted strings, its length in milliseconds,
 * events as percentage offsets and preview data. formattedEndTime is null when no end time is
 * shown, and url, formattedDeletingIn and iconRes default to null.
 */
package playback2

import androidx.annotation.DrawableRes

data class PlaybackSegmentItemModel(val id: String,
                                    val formattedStartTime: String,
                                    val formattedEndTime: String?,
                                    val formattedDate: String,
                                    val formattedDayOfWeek: String,
                                    val length: Int,
                                    val events: List<CalendarEntry>,
                                    val previewData: String?,
                                    val url: String? = null,
                                    val formattedDeletingIn: String? = null,
                                    @DrawableRes val iconRes: Int? = null
)
