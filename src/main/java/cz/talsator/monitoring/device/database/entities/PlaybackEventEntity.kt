/*
 * Room table row for a timed playback event keyed by uuid; eventType is free text, not a fixed
 * set.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlaybackEventEntity(
    @PrimaryKey val uuid: String,
    val subjectId: String,
    val startMillis: Long,
    val endMillis: Long,
    val eventType: String
)
