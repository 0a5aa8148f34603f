/*
 * Room table row for one log record, keyed by timestamp, so two records with equal timestamps
 * collide.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LogEntity(
    @PrimaryKey val timestamp: Long,
    val type: Int,
    val location: String,
    val tag: String,
    val message: String
)
