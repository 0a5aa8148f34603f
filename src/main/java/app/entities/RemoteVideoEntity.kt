/*
 * Stores remote videos in Room, keyed by object UUID, with a URL; the thumbnail path and duration
 * may be null.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemoteVideoEntity(@PrimaryKey val objectUuid: String, val timestamp: Long,
                             val subjectUuid: String, val url: String, val thumbnailPath: String?, val duration: Long?)
