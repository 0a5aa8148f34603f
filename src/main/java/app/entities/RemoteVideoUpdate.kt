package app.entities

import androidx.room.Entity

/**
 * Carries RemoteVideoEntity's objectUuid, thumbnailPath and duration columns, with mutable fields.
 */
@Entity
data class RemoteVideoUpdate(var objectUuid : String, var thumbnailPath : String?, var duration : Long?)
