package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A recorded stretch of a subject's video: the file, its thumbnail and the time it covers.
 */
@Entity(tableName = "playback")
data class Playback(
    @PrimaryKey val uuid: String,
    val subjectId: String,
    val startMillis: Long,
    val endMillis: Long,
    val videoPath: String,
    val thumbnailPath: String
)
