/*
 * Holds objectUuid, thumbnailPath and duration, named and typed as in RemoteVideoEntity, with
 * hand-written equality, hashing and text form over all three.
 */
package cz.talsator.monitoring.device.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class RemoteVideoUpdate {
    /**
     * Must be set before equals, hashCode or toString run; each reads it and throws if it is
     * unset.
     */
    @PrimaryKey
    lateinit var objectUuid: String
    var thumbnailPath: String? = null
    var duration: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteVideoUpdate) return false

        if (objectUuid != other.objectUuid) return false
        if (thumbnailPath != other.thumbnailPath) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = objectUuid.hashCode()
        // A null field adds 0, so equal objects always get equal hashes.
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RemoteVideoUpdate(objectUuid=$objectUuid, thumbnailPath=$thumbnailPath, duration=$duration)"
    }
}
