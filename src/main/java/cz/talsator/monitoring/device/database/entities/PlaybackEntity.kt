/*
 * Room table row for playback keyed by uuid, holding its subject, start and end times, and video
 * and thumbnail paths.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlaybackEntity(
    @PrimaryKey val uuid: String,
    val subjectId: String,
    val startMillis: Long,
    val endMillis: Long,
    val videoPath: String,
    val thumbnailPath: String
)
