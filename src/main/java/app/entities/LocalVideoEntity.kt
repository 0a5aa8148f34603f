/*
 * Stores local videos in Room, keyed by timestamp; the thumbnail path, remote UUID and duration
 * may be null.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocalVideoEntity(@PrimaryKey val timestamp : Long, val title: String, val subjectUuid: String, val path: String,
                            val thumbnailPath: String?, val remoteUuid: String?, val duration: Long?)
