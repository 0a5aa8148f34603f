/*
 * Room table row for a local video, keyed by timestamp; thumbnail, remote UUID and duration are
 * nullable, so a row can exist without them.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocalVideoEntity(
    @PrimaryKey val timestamp: Long,
    val title: String,
    val subjectUuid: String,
    val path: String,
    val thumbnailPath: String?,
    val remoteUuid: String?,
    val duration: Long?,
)
