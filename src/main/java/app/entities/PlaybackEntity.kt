/*
 * Stores playback clips in Room, keyed by UUID, each spanning startMillis to endMillis with video
 * and thumbnail paths.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlaybackEntity(@PrimaryKey val uuid : String, val subjectId: String, val startMillis : Long,
                          val endMillis: Long, val videoPath: String, val thumbnailPath: String)
