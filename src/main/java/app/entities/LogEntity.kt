/*
 * Stores log records in Room, keyed by timestamp, with an integer type code.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LogEntity(@PrimaryKey val timestamp: Long, val type: Int, val location: String, val tag: String, val message: String)
