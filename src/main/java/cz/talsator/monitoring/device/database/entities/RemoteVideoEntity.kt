/*
 * Room table row for a remote video keyed by objectUuid, not timestamp, so several rows may share
 * a timestamp.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemoteVideoEntity(
    @PrimaryKey val objectUuid: String,
    val timestamp: Long,
    val subjectUuid: String,
    val url: String,
    val thumbnailPath: String?,
    val duration: Long?,
)
