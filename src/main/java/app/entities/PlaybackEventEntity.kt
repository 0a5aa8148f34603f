/*
 * Stores playback events in Room, keyed by UUID, each a millisecond span labelled by an eventType
 * string.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlaybackEventEntity(@PrimaryKey val uuid: String, val subjectId: String, val startMillis: Long, val endMillis: Long, val eventType: String)
