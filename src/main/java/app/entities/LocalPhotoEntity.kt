/*
 * Stores local photos in Room, keyed by a unique timestamp and tied to a subject UUID.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocalPhotoEntity(@PrimaryKey val timestamp: Long, val title: String, val subjectUuid: String, val path: String)
