/*
 * Holds a mutable, nullable thumbnail path and duration in Room, keyed by object UUID.
 */
package app.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemoteVideoUpdate(@PrimaryKey var objectUuid : String, var thumbnailPath : String?, var duration : Long?)
