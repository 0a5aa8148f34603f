package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Something that happened to a subject (eventType) during a stretch of time.
 */
@Entity(tableName = "playbackEvent")
data class PlaybackEvent(
    @PrimaryKey val uuid: String,
    val subjectId: String,
    val startMillis: Long,
    val endMillis: Long,
    val eventType: String
)
