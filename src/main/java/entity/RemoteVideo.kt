package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A video stored on the backend; thumbnail and duration are known only once it was processed.
 */
@Entity(tableName = "remote_video")
data class RemoteVideo(
    @PrimaryKey val objectUuid: String,
    val timestamp: Long,
    val subjectUuid: String,
    val url: String,
    val thumbnailPath: String?,
    val duration: Long?,
)
