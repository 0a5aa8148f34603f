/*
 * Room table row for a stored photo, keyed by its timestamp, so no two photos may share one.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocalPhotoEntity(
    @PrimaryKey val timestamp: Long,
    val title: String,
    val subjectUuid: String,
    val path: String,
)
